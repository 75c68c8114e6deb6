/*
 * Body for getPrivonorTokenOneTime; the caller fills the public fields directly, and version
 * starts as "mobile".
 */
package co.obradex.network.SkyStore.request;

public class PrivonorTokenOneTimeRequest {

   public String device_uuid;
   public long credits;
   public float cost;
   public String mode;
   public String access_token;
   public String version = "mobile";
   public String package_uuid;

}
