/*
 * Produces a bitmap thumbnail for a file path, first decoding the file as an image and, only when
 * that yields null, asking the platform's ThumbnailUtils for a video frame. ThumbnailUtils is
 * reached by reflection in both paths, and extractThumbnail scales the result to the requested
 * width and height. Any reflection failure is swallowed, so callers may get an unscaled bitmap or
 * null.
 */
package com.belrinex.cleanmaster.plugin.clean.clean.trashclear.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.provider.MediaStore;

import java.lang.reflect.Method;

public class ThumbnailLoader {

  public static Bitmap createThumbnail(String path, int width, int height) {
    Bitmap bitmap = decodeThumbnail(path, width, height);
    if (bitmap == null) {
      bitmap = createVideoThumbnail(path, width, height, MediaStore.Video.Thumbnails.MINI_KIND);
    }
    return bitmap;
  }

  /**
   * Width and height must be non-zero, since they are integer divisors. Two decode passes run: the
   * first reads only the bounds, the second decodes at a sample size equal to the smaller of the
   * two shrink ratios. Example: a 4000x3000 image with a 200x200 request gives ratios 20 and 15,
   * so inSampleSize is 15. A source smaller than the request gives ratio 0, which is raised to 1.
   */
  public static Bitmap decodeThumbnail(String filePath, int width, int height) {
    Options options = new Options();
    options.inJustDecodeBounds = true;
    Bitmap tmp = BitmapFactory.decodeFile(filePath, options);
    options.inJustDecodeBounds = false;
    int h = options.outHeight;
    int w = options.outWidth;
    int beWidth = w / width;
    int beHeight = h / height;
    int be;
    if (beWidth < beHeight) {
      be = beWidth;
    } else {
      be = beHeight;
    }
    if (be <= 0) {
      be = 1;
    }
    options.inSampleSize = be;
    // Reuses the same Options with bounds-only turned off, so this pass returns pixels at the
    // chosen sample size.
    tmp = BitmapFactory.decodeFile(filePath, options);
    try {
      Class<?> clazzCur = Class.forName("android.media.ThumbnailUtils");
      Method method = clazzCur.getMethod("extractThumbnail", Bitmap.class,
          int.class, int.class, int.class);
      tmp = (Bitmap) method.invoke(clazzCur, tmp, width, height, 2);
    } catch (Exception e) {
    }
    return tmp;
  }

  public static Bitmap createVideoThumbnail(String filePath, int width,
      int height, int kind) {
    Bitmap bitmap = null;
    try {
      Class<?> clazzCur = Class.forName("android.media.ThumbnailUtils");
      Method method = clazzCur.getMethod("createVideoThumbnail",
          String.class, int.class);
      // Frame extraction and scaling share one try block, so a failure in either leaves whatever
      // bitmap was assigned last.
      bitmap = (Bitmap) method.invoke(clazzCur, filePath, kind);

      Method method2 = clazzCur.getMethod("extractThumbnail", Bitmap.class,
          int.class, int.class, int.class);
      bitmap = (Bitmap) method2.invoke(clazzCur, bitmap, width, height, 2);
    } catch (Exception e) {
    }
    return bitmap;
  }
}
