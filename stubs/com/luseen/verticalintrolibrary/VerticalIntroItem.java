// Stand-in for the outside vertical-intro library's slide and slide builder, written from this
// app's calls.
package com.luseen.verticalintrolibrary;

public class VerticalIntroItem {

    final int backgroundColorRes;
    final int imageRes;
    final String title;
    final String text;
    final int titleColorRes;
    final int textColorRes;
    final float titleSizeSp;
    final float textSizeSp;
    final int buttonColorRes;

    private VerticalIntroItem(Builder builder) {
        backgroundColorRes = builder.backgroundColorRes;
        imageRes = builder.imageRes;
        title = builder.title;
        text = builder.text;
        titleColorRes = builder.titleColorRes;
        textColorRes = builder.textColorRes;
        titleSizeSp = builder.titleSizeSp;
        textSizeSp = builder.textSizeSp;
        buttonColorRes = builder.buttonColorRes;
    }

    public static class Builder {

        private int backgroundColorRes = android.R.color.white;
        private int imageRes;
        private String title = "";
        private String text = "";
        private int titleColorRes = android.R.color.black;
        private int textColorRes = android.R.color.black;
        private float titleSizeSp = 20f;
        private float textSizeSp = 16f;
        private int buttonColorRes = android.R.color.black;

        /** Background colour resource of the slide. */
        public Builder backgroundColor(int colorRes) {
            backgroundColorRes = colorRes;
            return this;
        }

        /** Image (drawable resource) of the slide. */
        public Builder image(int drawableRes) {
            imageRes = drawableRes;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        /** Title colour resource. */
        public Builder titleColor(int colorRes) {
            titleColorRes = colorRes;
            return this;
        }

        /** Text colour resource. */
        public Builder textColor(int colorRes) {
            textColorRes = colorRes;
            return this;
        }

        /** Title size in sp. */
        public Builder titleSize(float sizeSp) {
            titleSizeSp = sizeSp;
            return this;
        }

        /** Text size in sp. */
        public Builder textSize(float sizeSp) {
            textSizeSp = sizeSp;
            return this;
        }

        /** Colour resource of the skip/next buttons and the page counter while this slide shows. */
        public Builder buttonColor(int colorRes) {
            buttonColorRes = colorRes;
            return this;
        }

        public VerticalIntroItem build() {
            return new VerticalIntroItem(this);
        }
    }
}
