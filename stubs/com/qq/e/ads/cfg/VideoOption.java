package com.qq.e.ads.cfg;

/**
 * Stand-in for the gdt network's video options, made by its builder. The stand-in has no player,
 * so nothing reads them.
 */
public final class VideoOption {
    int autoPlayPolicy;
    boolean autoPlayMuted;
    boolean detailPageMuted;
    boolean needProgressBar;

    public static final class Builder {
        private final VideoOption option = new VideoOption();

        public Builder setAutoPlayPolicy(int autoPlayPolicy) {
            option.autoPlayPolicy = autoPlayPolicy;
            return this;
        }

        public Builder setAutoPlayMuted(boolean autoPlayMuted) {
            option.autoPlayMuted = autoPlayMuted;
            return this;
        }

        public Builder setDetailPageMuted(boolean detailPageMuted) {
            option.detailPageMuted = detailPageMuted;
            return this;
        }

        public Builder setNeedProgressBar(boolean needProgressBar) {
            option.needProgressBar = needProgressBar;
            return this;
        }

        public VideoOption build() {
            return option;
        }
    }
}
