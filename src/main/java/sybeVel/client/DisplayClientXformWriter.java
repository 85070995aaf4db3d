package sybeVel.client;

public class DisplayClientXformWriter {
}
