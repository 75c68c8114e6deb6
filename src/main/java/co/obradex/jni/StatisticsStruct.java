/*
 * Container for one statistics sample from getStat; the constructor sets every field to zero, and
 * StatisticsChecker compares losses against 0.1.
 */
package co.obradex.jni;

public class StatisticsStruct
{
    public long dps;
    public long rps;
    public double decodingLatency;
    public double localLatency;
    public double losses;
    public long encodingValueUS;
    public long encodingMaxDiffUS;
    public long capturingValueUS;
    public long capturingMaxDiffUS;
    public long bitps;
    public long maxbandwidth;

    public StatisticsStruct()
    {
        dps=0;
        rps=0;
        decodingLatency=0;
        localLatency=0;
        losses=0;
        encodingValueUS=0;
        encodingMaxDiffUS=0;
        capturingValueUS=0;
        capturingMaxDiffUS=0;
        bitps=0;
        maxbandwidth=0;
    }
}
