// Stand-in for the Sina Weibo SDK's send request (its package name was lost): a transaction id and the message to share.
package unnamed;

public class ShareMessage {

    public String transactionId;
    public MultiMessage multiMessage;
}
