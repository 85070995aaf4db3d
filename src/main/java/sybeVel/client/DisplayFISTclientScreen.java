package sybeVel.client;

public class DisplayFISTclientScreen {
}
