package com.dranonia.heartpulse;
import android.graphics.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
@RunWith(RobolectricTestRunner.class)
public final class ScratchProbe {
    @Test public void run() {
        Bitmap b = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        System.out.println("fresh " + Integer.toHexString(b.getPixel(0, 0)));
        Paint p = new Paint(); p.setColor(Color.RED);
        new Canvas(b).drawRect(0, 0, 512, 512, p);
        System.out.println("rect " + Integer.toHexString(b.getPixel(0, 0)));
        p.setShader(new LinearGradient(0, 0, 0, 512, 0xff0000ff, 0xffff0000, Shader.TileMode.CLAMP));
        new Canvas(b).drawRect(0, 0, 512, 512, p);
        System.out.println("grad " + Integer.toHexString(b.getPixel(0, 0)) + " " + Integer.toHexString(b.getPixel(0, 511)));
        System.out.println("mode " + org.robolectric.annotation.GraphicsMode.class);
    }
}
