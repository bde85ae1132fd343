// Stand-in for NeoForge 21.1's ConnectionType: which kind of server a connection reaches.
package net.neoforged.neoforge.network.connection;

public enum ConnectionType {
    NEOFORGE
}
