// Stand-in for the video player module's IjkPlayerSettings: which view the video is drawn into.
package com.zt.player.ijk.widget.media;

public class IjkPlayerSettings {
    private boolean enableSurfaceView;
    private boolean enableTextureView = true;

    public void setEnableSurfaceView(boolean enableSurfaceView) {
        this.enableSurfaceView = enableSurfaceView;
    }

    public void setEnableTextureView(boolean enableTextureView) {
        this.enableTextureView = enableTextureView;
    }

    /**
     * A TextureView when it is enabled, else a SurfaceView when that is.
     */
    public boolean useTextureView() {
        return enableTextureView || !enableSurfaceView;
    }
}
