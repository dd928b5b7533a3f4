/*
 * Upload settings read by BossReporter: reportStrategy 3 means batch and any other value means
 * instant. The defaults print as report_strategy = 0, batch_send_cycle = 200,
 * max_batch_report_count = 10.
 */
package tv.fenvavex.xdtv.library.event;

import java.io.Serializable;

public class ReportStrategyConfig implements Serializable {
    private static final long serialVersionUID = -6952034724204178336L;
    public int reportStrategy = 0;
    public int batchSendCycle = 200;
    public int maxBatchReportCount = 10;

    @Override
    public String toString() {
        return "report_strategy = " + reportStrategy +
                ",\tbatch_send_cycle = " + batchSendCycle +
                ",\tmax_batch_report_count = " + maxBatchReportCount;
    }
}
