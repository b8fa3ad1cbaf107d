/*
 * Speech recognition for the stand-ins of the offline engine (libvasrjni) and of the speech server:
 * hands 16 kHz mono 16-bit PCM to Debian's pocketsphinx (pocketsphinx_continuous with the
 * pocketsphinx-en-us model) and returns the words it heard, "" for none. A recogniser is started
 * ahead of each call, so that its model is loaded by the time the audio comes.
 */
package natives;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public final class Recogniser {

    public static final String COMMAND = "pocketsphinx_continuous";

    private Recogniser() {
    }

    public static boolean isAvailable() {
        for (String dir : System.getenv().getOrDefault("PATH", "").split(File.pathSeparator)) {
            if (new File(dir, COMMAND).canExecute()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A recogniser started ahead of the next recognise() call. Loading its model (most of all the
     * 130,000-word dictionary) takes half a second on a quiet machine, far longer than recognising a
     * partial's audio; a spare does it while the audio comes, then reads the audio from its input.
     */
    private static Process spare;

    /** Starts a spare recogniser, if none is waiting. */
    public static synchronized void prepare() throws IOException {
        if (spare == null) {
            spare = new ProcessBuilder(COMMAND, "-infile", "/dev/stdin", "-logfn", "/dev/null")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        }
    }

    private static synchronized Process take() throws IOException {
        prepare();
        Process process = spare;
        spare = null;
        prepare();
        return process;
    }

    public static String recognise(byte[] pcm) throws IOException {
        Process process = take();
        try {
            try (OutputStream in = process.getOutputStream()) {
                in.write(pcm);
            }
            String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            process.waitFor();
            return out.trim().replaceAll("\\s+", " ");
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
    }
}
