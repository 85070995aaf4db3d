package sybeVel.client;

public class DbbrowseFISTclient {
}
