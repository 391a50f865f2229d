package com.zenvivo.ypd;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * The start command (see README): runs the app under Robolectric from the launcher the manifest
 * names, then takes a person's input, one line each, from the file {@code -Dstart.input} (or a
 * named pipe that the person writes to as they go; none: just start). After each step it prints
 * what the screen shows and saves it as a PNG under target/start/. Input lines:
 * <pre>
 * tap TEXT          touch the view that shows TEXT (or has it as hint or description)
 * tapid ID [N]      touch the view with that id (the N-th one, as in a list's rows; the first without N)
 * type ID [N] TEXT  type TEXT into the field with that id (the N-th one)
 * longtap ID [N]    a long press on the view with that id (the N-th one)
 * press ID N        hold the view with that id for N seconds
 * swipe             swipe the pager to its next page
 * touch             touch the middle of the screen
 * back              the back key
 * wait              let the app work a moment longer (a slow reply)
 * bridge NAME METHOD [ARG | ARG ...]   call the page's JavaScript bridge NAME as the page would
 * allow / deny      answer the system's permission dialog
 * image FILE        answer the picture the app asked another app for (gallery, camera, crop) with FILE
 * pick Y M D | pick H M   set the date or time picker on top and press its OK
 * pick ID N         turn the number picker (wheel) with that id to N
 * restart           close the app and start it again (a later launch)
 * service CLASS     run a service the app started, as Android would (the host only records starts)
 * sleep N           let N seconds pass (the app's timers run)
 * open CLASS [KEY=VALUE ...]   start a screen that nothing in the app opens (CLASS under com.zenvivo.ypd,
 *                   e.g. activity.X) from its manifest entry, with these string extras
 * fragment CLASS    show a fragment of the app that no screen hosts (CLASS under com.zenvivo.ypd)
 * printer ADDRESS NAME   pair a Bluetooth printer with the device; what it prints is shown after each step
 * </pre>
 * Not a test: surefire runs it only when named (-Dtest=StartHost).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartHost {
    private int shot;
    private java.io.ByteArrayOutputStream paper;
    private int paperShown;

    @Test
    public void run() throws Exception {
        AppHost host = new AppHost();
        host.launch();
        show(host, "start");
        String input = System.getProperty("start.input", "");
        // Read a line at a time, so that the input can be a named pipe that a person writes to as they go.
        BufferedReader in = new BufferedReader(input.isEmpty() ? new StringReader("") : Files.newBufferedReader(new File(input).toPath(), StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] w = line.split(" ", 2);
            String rest = w.length > 1 ? w[1] : "";
            String[] a = rest.split(" ");
            switch (w[0]) {
                case "tap": host.tap(rest); break;
                case "tapid": host.tapId(a[0], a.length > 1 ? Integer.parseInt(a[1]) : 1); break;
                case "longtap": host.longTapId(a[0], a.length > 1 ? Integer.parseInt(a[1]) : 1); break;
                case "press": host.press(a[0], Long.parseLong(a[1]) * 1000); break;
                case "type": {
                    boolean nth = a.length > 2 && a[1].matches("\\d+");
                    String[] p = rest.split(" ", nth ? 3 : 2);
                    host.type(a[0], nth ? Integer.parseInt(a[1]) : 1, p.length > 1 ? p[p.length - 1] : "");
                    break;
                }
                case "swipe": host.swipe(); break;
                case "touch": host.touchScreen(); break;
                case "back": host.back(); break;
                case "wait": host.settle(); break;
                case "bridge": {
                    String[] p = rest.split(" ", 3);
                    String[] args = p.length > 2 ? p[2].split(" \\| ") : new String[0];
                    Object result = host.bridge(p[0], p[1], args);
                    if (result != null) System.out.println("  bridge returned: " + result);
                    break;
                }
                case "allow": host.permissions(true); break;
                case "deny": host.permissions(false); break;
                case "image": host.answerImage(new File(rest)); break;
                case "pick":
                    if (a[0].matches("\\d+")) host.pick(java.util.Arrays.stream(a).mapToInt(Integer::parseInt).toArray());
                    else host.pick(a[0], Integer.parseInt(a[1]));
                    break;
                case "restart": host.close(); host.launch(); break;
                case "service": host.runService(Class.forName(rest).asSubclass(android.app.Service.class)); break;
                case "sleep": Thread.sleep(Long.parseLong(rest) * 1000); host.settle(); break;
                case "open": {
                    String[] p = rest.split(" ");
                    Intent intent = new Intent().setClassName("com.zenvivo.ypd", "com.zenvivo.ypd." + p[0]);
                    for (int i = 1; i < p.length; i++) intent.putExtra(p[i].split("=", 2)[0], p[i].split("=", 2)[1]);
                    host.open(intent);
                    break;
                }
                case "fragment": host.showFragment((androidx.fragment.app.Fragment) Class.forName("com.zenvivo.ypd." + rest).getDeclaredConstructor().newInstance()); break;
                case "printer": {
                    String[] p = rest.split(" ", 2);
                    paper = host.pairPrinter(p[1], p[0]);
                    break;
                }
                default: throw new IllegalArgumentException("unknown input: " + line);
            }
            show(host, line);
        }
    }

    private void show(AppHost host, String step) throws Exception {
        Dialog dialog = host.dialog();
        String screen = host.top() == null ? "(no screen)" : host.top().getClass().getSimpleName()
                + (dialog != null ? " + " + dialog.getClass().getSimpleName() : "");
        System.out.println("== " + step + " -> " + screen);
        for (String t : host.texts()) System.out.println("  | " + t);
        for (String t : host.toasts()) System.out.println("  toast: " + t);
        while (!host.outside.isEmpty()) System.out.println("  sent outside the app: " + host.outside.remove(0));
        if (paper != null && paper.size() > paperShown) {
            byte[] all;
            synchronized (paper) {
                all = paper.toByteArray();
            }
            // The printer's text is GBK; its ESC/POS commands are left out.
            String text = new String(all, paperShown, all.length - paperShown, java.nio.charset.Charset.forName("GBK"));
            paperShown = all.length;
            for (String t : text.replaceAll("\u001b[@2]|\u001b[aEG].|\u001d!.|\u001dVA.", "").split("\n")) System.out.println("  printed: " + t);
        }
        if (host.top() != null) {
            File png = host.screenshot(new File("target/start", String.format("%02d-%s.png", ++shot, screen.replaceAll("\\W+", "-"))));
            System.out.println("  saved " + png);
        }
    }
}
