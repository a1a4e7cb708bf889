// Stand-in for the JPush Android SDK (cn.jpush / cn.jiguang, not on Maven Central): the result of an SDK command.
package cn.jpush.android.api;

public class CmdMessage {
    public int cmd;
    public int errorCode;
    public String msg;
}
