package start;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.Backend;

import com.solvolio.app.zwtlp.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;

/**
 * Starts the app: the backend replacement on a free 127.0.0.1 port, the app pointed at it, and the
 * manifest's launcher activity under Robolectric, which plays the device. The startup runs to the
 * main screen; then the texts on the screen are printed and the screen is drawn into a PNG
 * (the path given as the first argument).
 */
public class StartApp {
    public static void main(String[] args) throws IOException {
        System.setProperty("zwtlp.startScreen", args.length > 0 ? args[0] : "start-screen.png");
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty("zwtlp.httpRoot", "http://127.0.0.1:" + port);
        System.setProperty("zwtlp.resourceRoot", "http://127.0.0.1:" + port + "/res/");
        Backend backend = Backend.shared();
        Result result = JUnitCore.runClasses(Device.class);
        backend.stop();
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Device {
        @Test
        public void run() throws IOException {
            Activity main = Host.launchUntil(MainActivity.class);
            // the tabs load what the server computes
            Host.waitUntil(() -> false, 3000);
            View screen = main.getWindow().getDecorView();
            System.out.println("Screen: " + main.getClass().getSimpleName());
            printTexts(screen);
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            // a device draws every frame: a fade that starts on the first draw has ended by the second
            screen.draw(new Canvas(bitmap));
            Host.waitUntil(() -> false, 500);
            screen.draw(new Canvas(bitmap));
            String png = System.getProperty("zwtlp.startScreen");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: " + png);
        }

        private static void printTexts(View view) {
            if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("  " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    printTexts(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
