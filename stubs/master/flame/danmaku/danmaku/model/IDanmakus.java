// Stand-in for DanmakuFlameMaster's IDanmakus: a set of danmakus in time order.
package master.flame.danmaku.danmaku.model;

public interface IDanmakus {

    void addItem(BaseDanmaku item);
}
