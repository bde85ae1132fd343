// Stand-in for NeoForge 21.1's EventPriority: listener order, HIGHEST first.
package net.neoforged.bus.api;

public enum EventPriority {
    HIGHEST, HIGH, NORMAL, LOW, LOWEST
}
