package Model.com;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;

/**
 * Test support: a socat pseudo-terminal pair (the program opens appEnd, the device side is
 * deviceEnd) and, when asked, the receiver simulator on the device side as a child process.
 * close() ends both children and removes the folder.
 */
public class PtyRig implements AutoCloseable {
  public final Path dir;
  public final String appEnd;
  public final String deviceEnd;
  /** What the simulator printed so far (the commands it received). */
  public final StringBuffer simOut = new StringBuffer();
  private final Process socat;
  private Process sim;

  public PtyRig() throws Exception {
    dir = Files.createTempDirectory("t9pty");
    appEnd = dir + "/app";
    deviceEnd = dir + "/dev";
    socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + appEnd,
        "pty,raw,echo=0,link=" + deviceEnd).redirectErrorStream(true)
        .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
    await(() -> Files.exists(Path.of(appEnd)) && Files.exists(Path.of(deviceEnd)), 5000);
  }

  /** Starts devicesim.ReceiverSimulator on deviceEnd with the given logger file text. */
  public void startSimulator(String loggers) throws Exception {
    Path file = dir.resolve("loggers.txt");
    Files.writeString(file, loggers);
    sim = new ProcessBuilder(ProcessHandle.current().info().command().orElse("java"), "-cp",
        System.getProperty("java.class.path"), "devicesim.ReceiverSimulator", deviceEnd,
        file.toString()).redirectErrorStream(true).start();
    Thread reader = new Thread(() -> {
      try {
        for (int c = sim.getInputStream().read(); c >= 0; c = sim.getInputStream().read()) {
          simOut.append((char) c);
        }
      } catch (Exception e) {
        // the simulator ended
      }
    });
    reader.setDaemon(true);
    reader.start();
    await(() -> simOut.indexOf("serving on") >= 0, 20000);
  }

  /** Waits until the condition holds; fails after ms milliseconds. */
  public static void await(java.util.concurrent.Callable<Boolean> condition, long ms)
      throws Exception {
    long end = System.currentTimeMillis() + ms;
    while (!condition.call()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("condition not met within " + ms + " ms");
      }
      Thread.sleep(50);
    }
  }

  public void close() throws Exception {
    for (Process p : new Process[] {sim, socat}) {
      if (p != null) {
        p.destroyForcibly().waitFor();
      }
    }
    try (var files = Files.walk(dir)) {
      files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
    }
  }
}
