// Stand-in for the JPush Android SDK (cn.jpush / cn.jiguang, not on Maven Central): SDK constants.
package cn.jiguang.internal;

public class JConstants {
    public static boolean CMD_TO_PRINT_ALL_LOG = false;
}
