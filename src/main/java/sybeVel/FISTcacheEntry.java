/*
 * Node shared by a bucket chain through next and, in ordered caches, the recency list, with mru
 * toward newer entries and lru toward older ones.
 */
package sybeVel;

class FISTcacheEntry {
    int hash;
    Object key;
    Object value;
    FISTcacheEntry next;
    FISTcacheEntry mru;
    FISTcacheEntry lru;
}
