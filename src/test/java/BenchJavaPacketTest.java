/*
 * Runs the benchmark's main method with standard output captured in a buffer, then checks the
 * report for the expected checksum, the packet count and the throughput and timing units.
 */
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class BenchJavaPacketTest {
    @Test
    public void reportsTheChecksumSumOfAllPackets() {
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        PrintStream original = System.out;
        System.setOut(new PrintStream(captured, true, StandardCharsets.UTF_8));
        try {
            BenchJavaPacket.main(new String[0]);
        } finally {
            // Restoring in finally keeps a failing main from leaving System.out redirected for
            // later tests.
            System.setOut(original);
        }
        String report = captured.toString(StandardCharsets.UTF_8);
        // Passing the whole report as the message shows the full output when a check fails.
        assertTrue(report, report.contains("Validated (0x834403F2FF7A0)"));
        assertTrue(report, report.contains("Processed Packets      : 5,000,000 packets in "));
        assertTrue(report, report.contains("Million packets/sec"));
        assertTrue(report, report.contains("nanoseconds"));
    }
}
