// Stand-in for DanmakuFlameMaster's DanmakuTimer: the clock of the danmaku timeline. The stand-in
// DanmakuView draws no frames, so it never reports one.
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {
}
