/*
 * Response exposing a public list of SkyCore records typed from the User response package, not the
 * parts package.
 */
package co.obradex.network.skycore.responses;

import co.obradex.network.common.SuccessResponse;
import co.obradex.network.User.response.SkyCore;

import java.util.ArrayList;

/**
 * Computers list response
 */
public class SkyCoreListResponse extends SuccessResponse {
    public ArrayList<SkyCore> list;
}
