// Stand-in for the JPush Android SDK (cn.jpush / cn.jiguang, not on Maven Central): core SDK switches.
package cn.jiguang.api;

public class JCoreInterface {
    public static void setDebugMode(boolean debug) {
    }
}
