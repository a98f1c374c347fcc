// Stand-in for the Sina Weibo SDK's share answer (its package name was lost): errCode 0 success, 1 cancel, 2 failure.
package unnamed;

public class ShareResponse {

    public int errCode;
    public String errMsg;
    public String transactionId;
}
