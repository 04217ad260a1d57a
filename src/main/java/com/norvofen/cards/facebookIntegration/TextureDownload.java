/*
 * Downloads a picture over HTTP on a background thread, masks it to a circle on the render thread,
 * caches it as a CIM file and passes the result to a DownloadImage listener as a TextureRegion.
 * The cache path is the URL string itself, under local storage. The static flag isSavedProfilePic
 * allows the cache to be read only after a download in this process has written it. The last
 * region built is kept in the public image field, which getTexture returns.
 */
package com.norvofen.cards.facebookIntegration;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class TextureDownload {
    /**
     * Last region built by getTextureRegionFromPixmap; null before the first one.
     */
    public TextureRegion image;
    /**
     * Static, so one successful save turns on the file cache for every instance.
     */
    private static boolean isSavedProfilePic = false;


    private TextureRegion getTextureRegionFromPixmap(Pixmap pixmap) {

        Texture texture = new Texture(pixmap);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        texture.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);
        image = new TextureRegion(texture);
        // The pixmap is disposed once the texture has been built from it, so callers must not use
        // it afterwards.
        pixmap.dispose();
        return image;
    }

    /**
     * Prepares the texture data first if it is not ready, then takes its pixmap with
     * consumePixmap.
     */
    public Pixmap convertPixmap(TextureRegion image) {
        Texture texture = image.getTexture();
        if (!texture.getTextureData().isPrepared()) {
            texture.getTextureData().prepare();
        }
        return texture.getTextureData().consumePixmap();
    }

    public void downloadImage(final String url, final FbListener.DownloadImage listener) {
        final FileHandle dataFile = Gdx.files.local(url);

        // On the cached path the listener is called on the caller's thread, not posted.
        if (dataFile.exists() && isSavedProfilePic) {
            listener.onImageDownloaded(getTextureRegionFromPixmap(PixmapIO.readCIM(dataFile)));
        } else {
            // Network work stays off the render thread. Any exception, or a body larger than the
            // buffer, returns 0, and then no callback is made.
            new Thread(new Runnable() {
                private int download(byte[] content, String url) {
                    InputStream is = null;
                    try {
                        URL connect = new URL(url);
                        HttpURLConnection conn = (HttpURLConnection) connect.openConnection();
                        conn.setDoInput(true);
                        conn.setDoOutput(false);
                        conn.setUseCaches(true);
                        conn.connect();
                        is = conn.getInputStream();

                        // Reads until the stream ends or the buffer is full. With the 204800-byte
                        // buffer, a 204800-byte body returns 204800, while a 204801-byte body
                        // returns 0.
                        int offset = 0;
                        while (true) {
                            // A full buffer holds the whole body only if the stream ends here.
                            if (offset == content.length) {
                                return is.read() == -1 ? offset : 0;
                            }
                            int read = is.read(content, offset, content.length - offset);
                            if (read == -1) break;
                            offset += read;
                        }
                        return offset;

                    } catch (Exception e) {
                        return 0;
                    } finally {
                        StreamUtils.closeQuietly(is);
                    }
                }

                @Override
                public void run() {
                    // The fixed 200 * 1024 = 204800-byte buffer caps the size of the picture.
                    byte[] resourcebytes = new byte[200 * 1024];
                    final int resourcelength = download(resourcebytes, url);
                    if (resourcelength == 0) {
                        return;
                    }

                    // Decodes only the first resourcelength bytes of encoded image data into
                    // pixels.
                    final Pixmap map = new Pixmap(resourcebytes, 0, resourcelength);

                    final int w = map.getWidth(), h = map.getHeight();

                    // A copy with the same size and format is kept, and the decoded pixmap is
                    // disposed before the work moves to the render thread.
                    final Pixmap pixmapCopy = new Pixmap(w, h,
                            map.getFormat());
                    pixmapCopy.drawPixmap(map, 0, 0, 0, 0,
                            map.getWidth(), map.getHeight());
                    map.dispose();

                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {

                            // Rounding, the file write and texture creation run inside
                            // postRunnable on the render thread, where libGDX textures must be
                            // created.
                            Pixmap rounded = roundPixmap(pixmapCopy);
                            PixmapIO.writeCIM(dataFile, rounded);
                            // Set only after the write, so a later call with the same URL reads
                            // this file instead of downloading.
                            isSavedProfilePic = true;
                            // roundPixmap hands back its input for non-square images
                            if (rounded != pixmapCopy) {
                                pixmapCopy.dispose();
                            }
                            listener.onImageDownloaded(getTextureRegionFromPixmap(rounded));
                        }
                    });


                }
            }).start();
        }
    }

    public TextureRegion getTexture() {
        return image;
    }

    /**
     * Masks a square pixmap to a circle; a non-square pixmap is returned unchanged.
     */
    public Pixmap roundPixmap(Pixmap pixmap) {

        int w = pixmap.getWidth();
        int h = pixmap.getHeight();

        // The output is RGBA8888 so that pixels outside the circle can be fully transparent; it is
        // disposed again when the input is not square.
        Pixmap rounded = new Pixmap(pixmap.getWidth(), pixmap.getHeight(), Pixmap.Format.RGBA8888);

        if (w != h) {
            Gdx.app.log("error",
                    "Cannot create round image if width != height");
            rounded.dispose();
        } else {
            // The centre is (halfWidth, halfWidth). For w = 150, halfWidth = 75, so pixel (0,0),
            // at a distance of about 106.1, becomes transparent, and pixel (75,75), at distance 0,
            // keeps its colour.
            double halfWidth = w / 2.0;
            for (int x = 0; x < w; x++) {
                for (int y = 0; y < h; y++) {
                    double distance = Math.sqrt((halfWidth - x) * (halfWidth - x)
                            + ((halfWidth - y) * (halfWidth - y)));
                    if (distance < halfWidth) {
                        rounded.drawPixel(x, y, pixmap.getPixel(x, y));
                    } else {
                        rounded.drawPixel(x, y, 0);
                    }
                }
            }
            return rounded;
        }
        return pixmap;
    }
}
