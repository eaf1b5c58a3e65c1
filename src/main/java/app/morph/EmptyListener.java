package app.morph;

import c.e.a.c.z.n;

/**
 * Both callbacks of n have empty bodies, so calls through this listener have no effect.
 */
public final class EmptyListener implements n {

    @Override
    public void a(int width, int height) {
        // Do nothing.
    }

    @Override
    public void b(int x, int y) {
        // Do nothing.
    }

}
