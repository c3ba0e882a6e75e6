// Stand-in for JPush's JPushMessage: the result of an alias, tag or mobile-number operation, which
// the push server would answer. That server is not here, so none is ever produced.
package cn.jpush.android.api;

public class JPushMessage {
}
