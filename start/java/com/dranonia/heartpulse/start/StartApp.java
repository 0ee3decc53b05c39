package com.dranonia.heartpulse.start;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start: launches it under Robolectric and plays the Dart side from the calls file
 * named by the system property "calls" (one JSON object a line; # starts a comment), printing
 * what each line brings back. See README.md.
 */
@RunWith(RobolectricTestRunner.class)
public final class StartApp {

    @Test
    public void run() throws Exception {
        String calls = System.getProperty("calls", "start/calls.jsonl");
        DartSide dart = DartSide.launch(System.out);
        for (String line : Files.readAllLines(Paths.get(calls), StandardCharsets.UTF_8)) {
            String trimmed = line.trim();
            if (!trimmed.isEmpty() && !trimmed.startsWith("#")) {
                System.out.println();
                System.out.println("> " + trimmed);
                dart.play(new JSONObject(trimmed));
            }
        }
        dart.controller.pause().stop().destroy();
        System.out.println();
        System.out.println("app closed");
    }
}
