package sybeVel;

/**
  * This interface marks an object as a memory client.
  *
  */
public interface FISTmemoryClient
{
}
