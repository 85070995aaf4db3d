package sybeVel.client;

public class AnnotsListFISTclient {
}
