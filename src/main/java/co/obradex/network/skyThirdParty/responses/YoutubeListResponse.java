package co.obradex.network.skyThirdParty.responses;

/**
 * The third-party handle's answer of a video list, which YoutubeEvent carries. Nothing in the tree
 * requests it or reads its members.
 */
public class YoutubeListResponse {
}
