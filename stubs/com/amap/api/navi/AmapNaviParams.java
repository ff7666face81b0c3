// Stand-in for AMap navigation (com.amap.api.navi, not served): plain stand-in, no route engine here.
// Start, waypoints and end of a route; null means "from here" / "chosen on the route page".
package com.amap.api.navi;

import java.util.List;

public class AmapNaviParams {

    private final Object start;
    private final List<?> ways;
    private final Object end;
    private final AmapNaviType type;
    private boolean useInnerVoice;
    private boolean destroyOnExit;
    private boolean multipleRouteNaviMode;
    private AmapNaviTheme theme;

    public AmapNaviParams(Object start, List<?> ways, Object end, AmapNaviType type) {
        this.start = start;
        this.ways = ways;
        this.end = end;
        this.type = type;
    }

    public AmapNaviParams setUseInnerVoice(boolean useInnerVoice) {
        this.useInnerVoice = useInnerVoice;
        return this;
    }

    public AmapNaviParams setNeedDestroyDriveManagerInstanceWhenNaviExit(boolean destroyOnExit) {
        this.destroyOnExit = destroyOnExit;
        return this;
    }

    public AmapNaviParams setMultipleRouteNaviMode(boolean multipleRouteNaviMode) {
        this.multipleRouteNaviMode = multipleRouteNaviMode;
        return this;
    }

    public AmapNaviParams setTheme(AmapNaviTheme theme) {
        this.theme = theme;
        return this;
    }
}
