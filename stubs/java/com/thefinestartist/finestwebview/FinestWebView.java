/*
 * Stand-in for the FinestWebView library (not served by a registry). The Builder keeps what the
 * page needs (title, colours, web settings, opening animation); show(url) opens
 * FinestWebViewActivity, which loads the url under that title. Other look options are accepted
 * and left out.
 */
package com.thefinestartist.finestwebview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class FinestWebView {

    public static class Builder {
        private final Context context;
        private final Intent intent;
        private int enterAnimation, exitAnimation;

        public Builder(Context context) {
            this.context = context;
            this.intent = new Intent(context, FinestWebViewActivity.class);
        }

        public Builder theme(int theme) {
            intent.putExtra(FinestWebViewActivity.THEME, theme);
            return this;
        }

        public Builder titleDefault(String title) {
            intent.putExtra(FinestWebViewActivity.TITLE, title);
            return this;
        }

        public Builder webViewJavaScriptEnabled(boolean enabled) {
            intent.putExtra(FinestWebViewActivity.JAVASCRIPT, enabled);
            return this;
        }

        public Builder webViewLoadWithOverviewMode(boolean overview) {
            intent.putExtra(FinestWebViewActivity.OVERVIEW, overview);
            return this;
        }

        public Builder webViewUseWideViewPort(boolean wide) {
            intent.putExtra(FinestWebViewActivity.WIDE_VIEW_PORT, wide);
            return this;
        }

        public Builder webViewSupportZoom(boolean zoom) {
            intent.putExtra(FinestWebViewActivity.ZOOM, zoom);
            return this;
        }

        public Builder toolbarColorRes(int color) {
            intent.putExtra(FinestWebViewActivity.TOOLBAR_COLOR, color);
            return this;
        }

        public Builder titleColorRes(int color) {
            intent.putExtra(FinestWebViewActivity.TITLE_COLOR, color);
            return this;
        }

        /**
         * From here to gradientDivider, each option ignores its argument in this stub, while the
         * library applies them to the look of its screen.
         */
        public Builder toolbarScrollFlags(int flags) {
            return this;
        }

        public Builder statusBarColorRes(int color) {
            return this;
        }

        public Builder showUrl(boolean show) {
            return this;
        }

        public Builder iconDefaultColorRes(int color) {
            return this;
        }

        public Builder progressBarColorRes(int color) {
            return this;
        }

        public Builder swipeRefreshColorRes(int color) {
            return this;
        }

        public Builder menuSelector(int selector) {
            return this;
        }

        public Builder menuTextGravity(int gravity) {
            return this;
        }

        public Builder menuTextPaddingRightRes(int padding) {
            return this;
        }

        public Builder dividerHeight(int height) {
            return this;
        }

        public Builder gradientDivider(boolean gradient) {
            return this;
        }

        /** The last call wins; the page opens with its first two animations. */
        public Builder setCustomAnimations(int enter, int exit, int closeEnter, int closeExit) {
            // closeEnter and closeExit are dropped in this stub; the library plays them when its
            // page closes.
            enterAnimation = enter;
            exitAnimation = exit;
            return this;
        }

        public void show(String url) {
            intent.putExtra(FinestWebViewActivity.URL, url);
            if (context instanceof Activity) {
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(enterAnimation, exitAnimation);
            } else {
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    }
}
