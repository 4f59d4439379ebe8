package test;

import com.ibm.xml.b2b.util.entity.EntityInputSource;

/**
 * Receives the timing of each document of a performance test.
 */
public interface PerfTestResults {

    /** Time is the total of all iterations, in milliseconds. */
    public void recordResult(EntityInputSource source, double time, int iterations);

} // interface PerfTestResults
