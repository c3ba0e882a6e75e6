// Stand-in for JPush's CustomMessage: a message pushed to the app without a notification. The push
// server that would send one is not here.
package cn.jpush.android.api;

public class CustomMessage {
}
