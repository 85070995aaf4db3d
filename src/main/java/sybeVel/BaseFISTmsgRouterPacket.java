package sybeVel;

/**
 * A message queued by {@link BaseFISTmsgRouter}.  Packets are pooled and
 * reused.
 *
 * @see BaseFISTmsgRouter
 */
class BaseFISTmsgRouterPacket
{
  /**
   * The object to be delivered to the monitors.
   */
  FISTobj obj;
  /**
   * The receivers of the message.
   */
  FISTobjMonitor[] monitors;
  /**
   * The message being delivered.
   */
  int msg;
}
