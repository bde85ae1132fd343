// Stand-in for NeoForge 21.1's bus Event base class.
package net.neoforged.bus.api;

public abstract class Event {
    boolean canceled;
}
