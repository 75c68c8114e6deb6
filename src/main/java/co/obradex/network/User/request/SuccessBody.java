/*
 * Task success body whose status is 1 unless a caller changes it.
 */
package co.obradex.network.User.request;

public class SuccessBody {
    public int status = 1;
}
