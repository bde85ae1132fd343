package com.lorvivik.filterinspector.client;

import com.lorvivik.filterinspector.InspectorMenu;
import com.lorvivik.filterinspector.network.CatalogueNetwork;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Static bridge to an optional recipe-browser module; every call returns empty or does nothing
 * until a provider is installed.
 */
public final class JeiBridge
{
    private static Provider provider;
    private static int revision;
    private static int serial;

    private JeiBridge() { }

    public static void install(Provider value)
    {
        provider = value;
        // Callers can compare a stored revision against this one to notice that a provider was
        // installed or replaced.
        revision++;
    }

    /** @return true when the compatibility module is available on the client. */
    public static boolean available()
    {
        return provider != null;
    }

    /** @return runtime epoch; incremented each time a provider is installed. */
    public static int revision()
    {
        return revision;
    }

    /** @return next non-zero request ticket, wrapping back to 1. */
    public static int ticket()
    {
        // Zero is skipped so that saveCase can use 0 to mean nothing was sent; after
        // Integer.MAX_VALUE the ticket wraps to 1.
        serial = serial == Integer.MAX_VALUE ? 1 : serial + 1;
        return serial;
    }

    /**
     * Returns the left edge for a non-overlapping workspace frame.
     * @param width stable screen width
     * @param span centered-content width
     */
    public static int left(int width, int span)
    {
        int available = width - span;
        // The frame is pinned at x=8 only when a provider exists and the spare width is 48..239;
        // otherwise it is centred. With width 400 and span 300 it is 8 with a provider and 50
        // without.
        return available() && available >= 48 && available < 240 ? 8 : available / 2;
    }

    /** Returns the synchronized recipe-browser source query, or empty when compatibility is absent. */
    public static String search()
    {
        return available() ? provider.search() : "";
    }

    /** Returns the current recipe-compatible source list for a search query. */
    public static List<ItemStack> items(String query)
    {
        return available() ? provider.items(query) : List.of();
    }

    /** Opens recipe or usages for a copied, one-item template stack. */
    public static void recipes(ItemStack stack, boolean usages)
    {
        if (available() && !stack.isEmpty())
        {
            provider.recipes(stack.copyWithCount(1), usages);
        }
    }

    /** Sends a ghost item, or a clear, for the given slot to the server. */
    public static boolean ghost(InspectorMenu menu, int slot, ItemStack stack)
    {
        // An expected value of -1 and request 0 mark a send that nobody tracks.
        return sendGhost(menu, slot, stack, -1, 0);
    }

    /** Sends a ghost item for slot 1 with a request ticket; returns the ticket, or 0 when nothing was sent. */
    public static int saveCase(InspectorMenu menu, ItemStack stack, int expected)
    {
        // A ticket is used up even when the send fails and 0 is returned.
        int request = ticket();
        return sendGhost(menu, 1, stack, expected, request) ? request : 0;
    }

    private static boolean sendGhost(InspectorMenu menu, int slot, ItemStack stack, int expected, int request)
    {
        // The stack must encode within GHOST_BYTES; if not, the player gets an action-bar message
        // and false is returned.
        if (available() && CatalogueNetwork.transferable(stack, menu.owner().level().registryAccess(), CatalogueNetwork.GHOST_BYTES))
        {
            PacketDistributor.sendToServer(new CatalogueNetwork.Ghost(menu.containerId, slot,
                                                     stack.isEmpty() ? ItemStack.EMPTY : stack.copyWithCount(1),
                                                     expected, request));
            return true;
        }
        if (Minecraft.getInstance().player != null)
        {
            Minecraft.getInstance().player.displayClientMessage(Component.translatable("catalogue.filterinspector.unavailable_variant"), true);
        }
        return false;
    }

    /** Client-side source and JEI dispatch contract. */
    public interface Provider
    {
        List<ItemStack> items(String query);
        String search();
        void recipes(ItemStack template, boolean usages);
    }
}
