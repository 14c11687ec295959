// Stand-in for the receiver device (AZA100 logger receiver, Local200 at 115200 baud): answers the
// program's serial protocol as Model/com/SerialConnection.java and Model/com/Az/*.java speak it,
// from a text file of logger records (format at the top of loggers.txt). Start it on one end of a
// socat pty pair; the program opens the other end:
//   socat -d -d pty,raw,echo=0,link=/tmp/ttyA pty,raw,echo=0,link=/tmp/ttyB &
//   java stubs/devicesim/ReceiverSimulator.java /tmp/ttyB stubs/devicesim/loggers.txt [live]
// Live events for the receiver window: while live (third argument "live", or from B2 BC 42 01 to
// B2 BC 42 00) it sends unasked, one frame every 2 s, the D9 DD record of each 14-day logger with
// its status byte (bits 0-1 leak state, bit 7 amplification) at byte 20, then the special events
// D9 DE 01 and D9 DE 02 (program monitor opens, updates) and D9 DE 0C (closes), then keeps 12 s
// quiet (the program drops events for 10 s after a special event) and repeats.
package devicesim;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

/**
 * AZA100 commands come as B2 cmd. A session is B2 V (V = C9 1-day, C6 14-day, C7 21-day), answered
 * V CA only for a day version the file holds; it chooses the records served. Close B2 CD -> CD CB;
 * count B2 C4 -> C4 CA, 00 01 n(2) C4 CB; pointer B2 C0 -> C0 CA, 2 bytes, C0 CB; records B2 C1 ->
 * C1 CA, 2 bytes (end index), records from the pointer, C1 CB; all 14-day records B2 C2; info
 * B2 C3 -> C3 CA, serial(2) text(24), C3 CB (C3 CC for an unknown logger). Local200 frames are
 * B2 BC cmd args XOR BE; 63 (last loggers) answers 23-byte D9 DD records of the 14-day loggers.
 */
public class ReceiverSimulator {
  /** One logger of the file. */
  static class Logger {
    int version, serial, status, low, high, base;
    boolean badSum;
    LocalDate date;
    int[] time, sync, levels;
    String info;
  }

  private final List<Logger> loggers = new ArrayList<>();
  private InputStream in;
  private OutputStream out;
  private int version = 14;
  private int pointer;
  private volatile boolean live;

  public static void main(String[] args) throws IOException, InterruptedException {
    if (args.length < 2) {
      System.err.println("usage: ReceiverSimulator <pty path> <logger file> [live]");
      System.exit(1);
    }
    ReceiverSimulator sim = new ReceiverSimulator();
    for (String line : Files.readAllLines(Paths.get(args[1]), StandardCharsets.UTF_8)) {
      if (!line.isBlank() && !line.trim().startsWith("#")) {
        sim.loggers.add(parse(line.trim().split("\\s+", 11)));
      }
    }
    new ProcessBuilder("stty", "-F", args[0], "raw", "-echo").inheritIO().start().waitFor();
    sim.in = new FileInputStream(args[0]);
    sim.out = new FileOutputStream(args[0]);
    System.out.println(sim.loggers.size() + " loggers, serving on " + args[0]);
    sim.live = args.length > 2 && args[2].equals("live");
    Thread liveThread = new Thread(() -> {
      try {
        sim.sendLive();
      } catch (IOException | InterruptedException e) {
        System.out.println("live events stopped: " + e);
      }
    });
    liveThread.setDaemon(true);
    liveThread.start();
    try {
      sim.serve();
    } catch (EOFException e) {
      System.out.println("port closed");
    }
  }

  static Logger parse(String[] f) {
    Logger l = new Logger();
    l.version = Integer.parseInt(f[0].replace("!", ""));
    l.badSum = f[0].endsWith("!");
    l.serial = Integer.parseInt(f[1]);
    l.date = f[2].contains("-") && f[2].length() == 10 ? LocalDate.parse(f[2])
        : LocalDate.now().plusDays(Integer.parseInt(f[2]));
    l.time = hhmm(f[3]);
    l.sync = hhmm(f[4]);
    l.status = Integer.parseInt(f[5]);
    l.low = Integer.parseInt(f[6]);
    l.high = Integer.parseInt(f[7]);
    l.base = Integer.parseInt(f[8]);
    String[] lv = f[9].split(",");
    l.levels = new int[lv.length];
    for (int i = 0; i < lv.length; i++) {
      l.levels[i] = Integer.parseInt(lv[i]);
    }
    l.info = f.length > 10 ? f[10] : "";
    return l;
  }

  static int[] hhmm(String s) {
    return s.equals("-") ? new int[] {0, 0}
        : new int[] {Integer.parseInt(s.substring(0, 2)), Integer.parseInt(s.substring(3, 5))};
  }

  private static int days(int cmd) {
    return cmd == 0xC9 ? 1 : cmd == 0xC6 ? 14 : cmd == 0xC7 ? 21 : 0;
  }

  private List<Logger> ofVersion(int v) {
    List<Logger> list = new ArrayList<>();
    for (Logger l : loggers) {
      if (l.version == v) {
        list.add(l);
      }
    }
    return list;
  }

  private int rd() throws IOException {
    int b = in.read();
    if (b < 0) {
      throw new EOFException();
    }
    return b;
  }

  private void send(int... bytes) throws IOException {
    for (int b : bytes) {
      out.write(b);
    }
  }

  private void serve() throws IOException {
    while (true) {
      if (rd() != 0xB2) {
        continue;
      }
      int cmd = rd();
      System.out.printf("B2 %02X%n", cmd);
      List<Logger> list = ofVersion(version);
      switch (cmd) {
        case 0xC9, 0xC6, 0xC7 -> {
          if (!ofVersion(days(cmd)).isEmpty()) {
            version = days(cmd);
            send(cmd, 0xCA);
          }
        }
        case 0xCD -> send(0xCD, 0xCB);
        case 0xC4 -> send(0xC4, 0xCA, 0x00, 0x01, list.size() >> 8, list.size() & 0xFF, 0xC4, 0xCB);
        case 0xC0 -> {
          send(0xC0, 0xCA);
          pointer = rd() * 256 + rd();
          send(0xC0, 0xCB);
        }
        case 0xC1 -> {
          send(0xC1, 0xCA);
          int end = Math.min(rd() * 256 + rd(), list.size());
          for (int i = pointer; i < end; i++) {
            out.write(record(list.get(i)));
          }
          send(0xC1, 0xCB);
        }
        case 0xC2 -> {
          send(0xC2, 0xCA);
          for (Logger l : ofVersion(14)) {
            out.write(record(l));
          }
          send(0xC2, 0xCB);
        }
        case 0xC3 -> {
          send(0xC3, 0xCA);
          int serial = rd() * 256 + rd();
          byte[] text = new byte[24];
          for (int i = 0; i < 24; i++) {
            text[i] = (byte) rd();
          }
          Logger found = null;
          for (Logger l : list) {
            if (l.serial == serial) {
              found = l;
            }
          }
          if (found != null) {
            found.info = new String(text, StandardCharsets.ISO_8859_1).stripTrailing();
            System.out.println("info " + serial + " (" + version + "-day): " + found.info);
          }
          send(0xC3, found != null ? 0xCB : 0xCC);
        }
        case 0xBC -> local200();
        default -> System.out.printf("unknown command %02X%n", cmd);
      }
    }
  }

  /** One Local200 frame after B2 BC: cmd, its arguments, XOR of cmd and arguments, BE. */
  private void local200() throws IOException {
    int cmd = rd();
    int n = cmd == 0x41 ? 5 : cmd == 0x46 ? 2 : cmd == 0x42 || cmd == 0x47 ? 1 : 0;
    int xor = cmd;
    int arg = 0;
    for (int i = 0; i < n; i++) {
      arg = rd();
      xor ^= arg;
    }
    boolean ok = rd() == xor & rd() == 0xBE;
    System.out.printf("Local200 %02X%s%n", cmd, ok ? "" : " (bad frame)");
    if (ok && cmd == 0x42) {
      live = arg == 1;
    }
    if (ok && cmd == 0x63) {
      for (Logger l : ofVersion(14)) {
        out.write(local200Record(l));
      }
    }
  }

  /** The 23-byte Local200 record of a 14-day logger. */
  static byte[] local200Record(Logger l) {
    byte[] r = new byte[23];
    r[0] = (byte) 0xD9;
    r[1] = (byte) 0xDD;
    r[2] = (byte) (l.serial >> 8);
    r[3] = (byte) l.serial;
    for (int i = 0; i < 14; i++) {
      r[4 + i] = (byte) (i < l.levels.length ? l.levels[i] : 0xFF);
    }
    int[] tail = {l.low, l.high, l.status >> 7 & 1, l.sync[0], l.sync[1]};
    for (int i = 0; i < 5; i++) {
      r[18 + i] = (byte) tail[i];
    }
    return r;
  }

  /** Live frames, see the top of the file; step n of the 14-day loggers' count n + 9. */
  private void sendLive() throws IOException, InterruptedException {
    int step = 0;
    while (true) {
      Thread.sleep(2000);
      List<Logger> list = ofVersion(14);
      if (live) {
        if (step < list.size()) {
          byte[] r = local200Record(list.get(step));
          r[20] = (byte) list.get(step).status;
          out.write(r);
          System.out.println("live event " + list.get(step).serial);
        } else if (step < list.size() + 3) {
          int mode = step == list.size() ? 0x01 : step == list.size() + 1 ? 0x02 : 0x0C;
          out.write(new byte[] {(byte) 0xD9, (byte) 0xDE, (byte) mode});
          System.out.printf("special event %02X%n", mode);
        }
        step = (step + 1) % (list.size() + 9);
      }
    }
  }

  /** The record of one logger with its info text and byte-sum checksum (high byte first). */
  static byte[] record(Logger l) {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    int[] head = {l.serial >> 8, l.serial & 0xFF, l.time[0], l.time[1], l.date.getDayOfMonth(),
        l.date.getMonthValue()};
    for (int x : head) {
      b.write(x);
    }
    int levelCount = l.version == 14 ? 14 : l.version == 21 ? 9 : 3;
    if (l.version != 1) {
      b.write(l.sync[0]);
      b.write(l.sync[1]);
    }
    if (l.version == 14) {
      int days = (int) ChronoUnit.DAYS.between(LocalDate.of(2000, 1, 1), l.date);
      b.write(l.status);
      b.write(days >> 8);
      b.write(days & 0xFF);
    }
    for (int i = 0; i < levelCount; i++) {
      b.write(i < l.levels.length ? l.levels[i] : 0xFF);
    }
    if (l.version == 1) {
      b.write(l.status);
    } else {
      b.write(l.low);
      b.write(l.high);
      if (l.version == 21) {
        b.write(l.status);
      }
      b.write(l.base);
    }
    byte[] text = String.format("%-24.24s", l.info).getBytes(StandardCharsets.ISO_8859_1);
    b.write(text, 0, 24);
    int sum = 0;
    for (byte x : b.toByteArray()) {
      sum += x & 0xFF;
    }
    if (l.badSum) {
      sum++;
    }
    b.write(sum >> 8);
    b.write(sum & 0xFF);
    return b.toByteArray();
  }
}
