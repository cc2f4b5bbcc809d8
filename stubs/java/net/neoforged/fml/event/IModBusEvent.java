// Stand-in for the loader's API (the loader cannot be had here): marks events posted on a mod's own bus.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
