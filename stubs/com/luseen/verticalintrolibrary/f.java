// Stand-in for the outside vertical-intro library's slide and slide builder, written from this
// app's calls.
package com.luseen.verticalintrolibrary;

public class f {

    final int backgroundColorRes;
    final int imageRes;
    final String title;
    final String text;
    final int titleColorRes;
    final int textColorRes;
    final float titleSizeSp;
    final float textSizeSp;
    final int buttonColorRes;

    private f(a builder) {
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

    public static class a {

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
        public a d(int colorRes) {
            backgroundColorRes = colorRes;
            return this;
        }

        /** Image (drawable resource) of the slide. */
        public a e(int drawableRes) {
            imageRes = drawableRes;
            return this;
        }

        public a a(String title) {
            this.title = title;
            return this;
        }

        public a b(String text) {
            this.text = text;
            return this;
        }

        /** Title colour resource. */
        public a b(int colorRes) {
            titleColorRes = colorRes;
            return this;
        }

        /** Text colour resource. */
        public a c(int colorRes) {
            textColorRes = colorRes;
            return this;
        }

        /** Title size in sp. */
        public a a(float sizeSp) {
            titleSizeSp = sizeSp;
            return this;
        }

        /** Text size in sp. */
        public a b(float sizeSp) {
            textSizeSp = sizeSp;
            return this;
        }

        /** Colour resource of the skip/next buttons and the page counter while this slide shows. */
        public a a(int colorRes) {
            buttonColorRes = colorRes;
            return this;
        }

        public f a() {
            return new f(this);
        }
    }
}
