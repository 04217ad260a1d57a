package com.norvofen.cards;

import com.badlogic.gdx.Gdx;
import com.norvofen.cards.desktop.DesktopLauncher;
import com.norvofen.cards.views.GameSelectView;

import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * The game as the desktop start runs it, in a window (under Xvfb where there is no display), shared
 * by the tests that play it through its own code. Tests reach it on its render thread.
 */
public final class GameWindow {

    private static boolean started;

    private GameWindow() {
    }

    /** Starts the game once, with fresh preferences, and waits until the menu is shown. */
    public static synchronized void start() throws Exception {
        if (!started) {
            final String prefs = Files.createTempDirectory("cards-prefs").toString();
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    DesktopLauncher.main(new String[]{prefs});
                }
            }, "game-window");
            thread.setDaemon(true);
            thread.start();
            started = true;
        }
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return HamroCards.getInstance().getCurrentView() instanceof GameSelectView;
            }
        }, 60);
    }

    /** Runs the call on the render thread and returns its result. */
    public static <T> T call(Callable<T> callable) throws Exception {
        while (Gdx.app == null) {
            Thread.sleep(50);
        }
        FutureTask<T> task = new FutureTask<>(callable);
        Gdx.app.postRunnable(task);
        return task.get(20, TimeUnit.SECONDS);
    }

    /** Waits until the condition, checked on the render thread, holds; fails after the seconds given. */
    public static void waitUntil(Callable<Boolean> condition, int seconds) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!call(condition)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not reached in " + seconds + " s");
            }
            Thread.sleep(100);
        }
    }
}
