/*
 * Registers the mod's custom packets and defines how a menu snapshot crosses the wire. Each
 * client-to-server packet is handled on the main thread through enqueueWork and only takes effect
 * when the sender's open container is an InspectorMenu whose id matches the packet and which is
 * still valid. The server builds a Result with snapshot or send, and its codec writes reports, 72
 * slot codes, flags, counts, components and the workspace in a fixed order that the decoder reads
 * back in exactly the same sequence. Every list length read from the buffer is checked against a
 * limit before its elements are decoded.
 */
package com.lorvivik.filterinspector.network;

import com.lorvivik.filterinspector.FilterInspector;
import com.lorvivik.filterinspector.InspectorMenu;
import com.lorvivik.filterinspector.client.InspectorClientPackets;
import com.lorvivik.filterinspector.inspection.FilterExplanation;
import com.lorvivik.filterinspector.inspection.InspectionReport;
import com.lorvivik.filterinspector.workspace.InspectorMemory;
import com.lorvivik.filterinspector.workspace.WorkspaceState;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Static-only holder; the private constructor keeps it from being instantiated.
 */
public final class InspectorNetwork {
    private InspectorNetwork() { }

    /** Registers the inspection protocol on the NeoForge payload bus. */
    public static void register(final RegisterPayloadHandlersEvent event) {
        // NeoForge compares this version string between client and server, so a change to any
        // codec layout below without a new string would leave mismatched sides misreading each
        // other's bytes.
        final PayloadRegistrar rules = event.registrar("4");
        // Every server-bound handler below repeats the same guard: a packet naming a menu id the
        // player no longer has open, or a menu that fails stillValid, is silently dropped instead
        // of being applied to the wrong container.
        rules.playToServer(CatalogueNetwork.Control.TYPE, CatalogueNetwork.Control.CODEC,
                (CatalogueNetwork.Control packet, IPayloadContext context) -> context.enqueueWork(() -> {
                    if (context.player().containerMenu instanceof InspectorMenu menu
                            && menu.containerId == packet.menuId() && menu.stillValid(context.player())) {
                        menu.catalogue().control(packet);
                    }
                }));
        rules.playToServer(CatalogueNetwork.Batch.TYPE, CatalogueNetwork.Batch.CODEC,
                (CatalogueNetwork.Batch packet, IPayloadContext context) -> context.enqueueWork(() -> {
                    if (context.player().containerMenu instanceof InspectorMenu menu
                            && menu.containerId == packet.menuId() && menu.stillValid(context.player())) {
                        menu.catalogue().batch(packet);
                    }
                }));
        rules.playToServer(CatalogueNetwork.Ghost.TYPE, CatalogueNetwork.Ghost.CODEC,
                (CatalogueNetwork.Ghost packet, IPayloadContext context) -> context.enqueueWork(() -> {
                    if (context.player().containerMenu instanceof InspectorMenu menu
                            && menu.containerId == packet.menuId() && menu.stillValid(context.player())) {
                        // The ghost placement is attempted whenever the guard passes, but a reply
                        // is only sent for packets that carry a non-negative expected value and a
                        // positive request id.
                        boolean accepted = menu.acceptGhost(packet.slot(), packet.stack(), packet.expected());
                    if (packet.expected() >= 0 && packet.request() > 0 && context.player() instanceof ServerPlayer sender) {
                        // The reply echoes the request id with zero counts and empty lists,
                        // carrying the workspace notice on success or a translatable unavailable
                        // message when acceptGhost returned false.
                        PacketDistributor.sendToPlayer(sender, new CatalogueNetwork.Response(menu.containerId,
                                packet.request(), CatalogueNetwork.SAVED, 0, 0, List.of(), List.of(),
                                accepted ? menu.workspaceState().notice()
                                        : Component.translatable("catalogue.filterinspector.unavailable_variant")));
                    }
                    }

                }));
        // Responses are handed to the client-side handler on the client's main thread.
        rules.playToClient(CatalogueNetwork.Response.TYPE, CatalogueNetwork.Response.CODEC,
                (CatalogueNetwork.Response packet, IPayloadContext context) -> context.enqueueWork(() ->
                        InspectorClientPackets.handle(packet)));
        // Action packets carry a single small code that the menu interprets through action.
        rules.playToServer(Action.TYPE, Action.CODEC, (Action packet, IPayloadContext context) -> context.enqueueWork(() -> {
            if (context.player().containerMenu instanceof InspectorMenu menu
                    && menu.containerId == packet.menuId() && menu.stillValid(context.player())) {
                menu.action(packet.action());
            }
        }));
        // Manage forwards the operation code, its integer argument and the name string unchanged
        // to the menu.
        rules.playToServer(Manage.TYPE, Manage.CODEC,
                (Manage packet, IPayloadContext context) -> context.enqueueWork(() -> {
                    if (context.player().containerMenu instanceof InspectorMenu menu
                            && menu.containerId == packet.menuId() && menu.stillValid(context.player())) {
                        menu.manage(packet.operation(), packet.argument(), packet.name());
                    }
                }));
        // Full snapshots replace the client's view through the same client-side handler class as
        // Response.
        rules.playToClient(Result.TYPE, Result.CODEC, (Result packet, IPayloadContext context) -> context.enqueueWork(() ->
                InspectorClientPackets.handle(packet)));
    }

    /** Builds a result packet from the current menu state. */
    public static Result snapshot(final InspectorMenu menu) {
        // The verdict array always holds 72 entries, read from consecutive menu slots starting at
        // PLAYER_START, because the Result decoder reads exactly 72 bytes.
        final int[] codes = new int[72];
        for (int index = 0; index < codes.length; index++) codes[index] = menu.slotVerdict(InspectorMenu.PLAYER_START + index);
        // The argument order must follow the Result record's component order; storageView is read
        // directly from a menu field rather than an accessor.
        return new Result(menu.containerId, menu.report(), menu.comparison(), codes, menu.hasStorage(),
                menu.storageView, menu.page(), menu.totalSlots(), menu.acceptedStacks(), menu.checkedStacks(),
                menu.storageName(), menu.previewMode(), menu.sampleTarget(), menu.isInstalled(), menu.installedSource(),
                menu.workspaceState());
    }

    /** Sends the menu's current snapshot to the player. */
    public static void send(final ServerPlayer player, final InspectorMenu menu) {
        // Builds a fresh snapshot on each call and sends it only to this player.
        PacketDistributor.sendToPlayer(player, snapshot(menu));
    }

    /** Requests one server transition. */
    public record Action(int menuId, int action) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<Action> TYPE =
                new CustomPacketPayload.Type<>(FilterInspector.resource("action"));

        public static final StreamCodec<RegistryFriendlyByteBuf, Action> CODEC = new StreamCodec<>() {
            @Override public Action decode(final RegistryFriendlyByteBuf buffer) {
                // The action is read as an unsigned byte, so the server only ever sees values 0 to
                // 255.
                return new Action(buffer.readVarInt(), buffer.readUnsignedByte());
            }

            @Override public void encode(final RegistryFriendlyByteBuf buffer, final Action value) {
                buffer.writeVarInt(value.menuId());
                // writeByte keeps only the low 8 bits, so an action of 300 would arrive as 44.
                buffer.writeByte(value.action());
            }
        };

        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }


    /** View/filter request with a small operation-specific argument. */
    public record Manage(int menuId, int operation, int argument, String name) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<Manage> TYPE =
                new CustomPacketPayload.Type<>(FilterInspector.resource("manage"));

        public static final StreamCodec<RegistryFriendlyByteBuf, Manage> CODEC = new StreamCodec<>() {
            @Override public Manage decode(final RegistryFriendlyByteBuf buffer) {
                // The argument is a VarInt, so unlike the operation byte it can carry negative or
                // large values.
                return new Manage(buffer.readVarInt(), buffer.readUnsignedByte(), buffer.readVarInt(),
                        buffer.readUtf(32));
            }

            @Override public void encode(final RegistryFriendlyByteBuf buffer, final Manage value) {
                buffer.writeVarInt(value.menuId());
                buffer.writeByte(value.operation());
                buffer.writeVarInt(value.argument());
                buffer.writeUtf(value.name(), 32);
            }
        };

        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** Complete inspection result and workspace state for the open menu. */
    public record Result(int menuId, InspectionReport report, InspectionReport comparison, int[] results,
                         boolean available, boolean storageView, int page, int total, int accepted,
                         int checked, Component name, int mode, int sampleTarget, boolean installed,
                         Component source, WorkspaceState workspace)
            implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<Result> TYPE =
                new CustomPacketPayload.Type<>(FilterInspector.resource("result"));

        public static final StreamCodec<RegistryFriendlyByteBuf, Result> CODEC = new StreamCodec<>() {
            @Override public Result decode(final RegistryFriendlyByteBuf buffer) {
                // Java evaluates constructor arguments left to right, so the inline reads in the
                // return statement below consume the buffer in the same order as encode writes it.
                final int id = buffer.readVarInt();
                final InspectionReport report = readReport(buffer);
                final InspectionReport comparison = readReport(buffer);
                final int[] values = new int[72];
                // Each slot code is one unsigned byte, so values outside 0 to 255 are truncated on
                // write and arrive in that range.
                for (int index = 0; index < values.length; index++) values[index] = buffer.readUnsignedByte();
                return new Result(id, report, comparison, values, buffer.readBoolean(),
                        buffer.readBoolean(), buffer.readVarInt(), buffer.readVarInt(), buffer.readVarInt(),
                        buffer.readVarInt(), ComponentSerialization.STREAM_CODEC.decode(buffer),
                        buffer.readUnsignedByte(), buffer.readUnsignedByte(), buffer.readBoolean(),
                        ComponentSerialization.STREAM_CODEC.decode(buffer), readWorkspace(buffer));
            }

            @Override public void encode(final RegistryFriendlyByteBuf buffer, final Result value) {
                buffer.writeVarInt(value.menuId());
                writeReport(buffer, value.report());
                writeReport(buffer, value.comparison());
                // The codes are written without a count prefix, which is why the decoder relies on
                // the fixed length of 72.
                for (final int result : value.results()) buffer.writeByte(result);
                buffer.writeBoolean(value.available());
                buffer.writeBoolean(value.storageView());
                buffer.writeVarInt(value.page());
                buffer.writeVarInt(value.total());
                buffer.writeVarInt(value.accepted());
                buffer.writeVarInt(value.checked());
                // Components use the vanilla stream codec, which needs the registry-aware buffer
                // this codec is typed on.
                ComponentSerialization.STREAM_CODEC.encode(buffer, value.name());
                buffer.writeByte(value.mode());
                buffer.writeByte(value.sampleTarget());
                buffer.writeBoolean(value.installed());
                ComponentSerialization.STREAM_CODEC.encode(buffer, value.source());
                writeWorkspace(buffer, value.workspace());
            }
        };

        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** Reads the bounded workspace portion of a result. */
    private static WorkspaceState readWorkspace(final RegistryFriendlyByteBuf buffer) {
        // The workspace layout begins with three single-byte fields, so mode, target and view are
        // each limited to 0 to 255.
        final int mode = buffer.readUnsignedByte(), target = buffer.readUnsignedByte(), view = buffer.readUnsignedByte();
        // The fixed arrays (72 codes, 6 comparison counts, 5 audit counts, 36 masks) have no
        // length prefix, so writeWorkspace must be given arrays of exactly these sizes.
        final int[] codes = new int[72], compare = new int[6], auditCounts = new int[5], masks = new int[36];
        for (int index = 0; index < codes.length; index++) codes[index] = buffer.readUnsignedByte();
        for (int index = 0; index < compare.length; index++) compare[index] = buffer.readVarInt();
        final List<Component> pins = new ArrayList<>();
        // Each list count is checked by bounded before any element is decoded, so a hostile count
        // cannot trigger a large allocation.
        for (int count = bounded(buffer, InspectorMemory.MAX_PINS); count > 0; count--) {
            pins.add(ComponentSerialization.STREAM_CODEC.decode(buffer));
        }
        final List<String> sets = new ArrayList<>();
        for (int count = bounded(buffer, InspectorMemory.MAX_SETS); count > 0; count--) sets.add(buffer.readUtf(32));
        // The selected set index is one unsigned byte and is not checked against the number of set
        // names.
        final int selectedSet = buffer.readUnsignedByte();
        final List<WorkspaceState.CaseResult> cases = new ArrayList<>();
        for (int count = bounded(buffer, InspectorMemory.MAX_CASES); count > 0; count--) {
            cases.add(new WorkspaceState.CaseResult(ComponentSerialization.STREAM_CODEC.decode(buffer),
                    buffer.readUnsignedByte(), buffer.readUnsignedByte()));
        }
        for (int index = 0; index < auditCounts.length; index++) auditCounts[index] = buffer.readVarInt();
        final int scanned = buffer.readVarInt(), sources = buffer.readVarInt();
        final boolean running = buffer.readBoolean(), interruptedAudit = buffer.readBoolean();
        for (int index = 0; index < masks.length; index++) masks[index] = buffer.readVarInt();
        // Lists are wrapped with List.copyOf, so the returned state holds unmodifiable lists; the
        // notice component is the last field in the layout.
        return new WorkspaceState(mode, target, view, codes, compare, List.copyOf(pins), List.copyOf(sets),
                selectedSet, List.copyOf(cases), auditCounts, scanned, sources, running, interruptedAudit,
                masks, ComponentSerialization.STREAM_CODEC.decode(buffer));
    }

    /** Rejects oversized untrusted session lists before allocating component objects. */
    private static int bounded(final RegistryFriendlyByteBuf buffer, final int maximum) {
        // readVarInt can return negative values, so both ends of the range are checked below.
        final int count = buffer.readVarInt();
        // Throwing aborts decoding of the whole packet; with a maximum of 8, for example, a count
        // of 9 is rejected while 0 through 8 pass.
        if (count < 0 || count > maximum) throw new IllegalArgumentException("Workspace list exceeds limit");
        return count;
    }

    /** Writes the workspace portion of a result. */
    private static void writeWorkspace(final RegistryFriendlyByteBuf buffer, final WorkspaceState value) {
        // Fields are written in the same order readWorkspace reads them, although several accessor
        // names differ from the reader's locals, such as filterTarget for target and aborted for
        // interruptedAudit.
        buffer.writeByte(value.mode());
        buffer.writeByte(value.filterTarget());
        buffer.writeByte(value.view());
        for (final int code : value.secondResults()) buffer.writeByte(code);
        for (final int count : value.compareCounts()) buffer.writeVarInt(count);
        // List sizes are written without checking the InspectorMemory limits, so a state holding
        // more entries than those limits makes the client's decode fail.
        buffer.writeVarInt(value.pins().size());
        for (final Component pin : value.pins()) {
            ComponentSerialization.STREAM_CODEC.encode(buffer, pin);
        }
        buffer.writeVarInt(value.sets().size());
        // Each set name is capped at 32 characters, matching readUtf(32) on the reading side.
        for (final String set : value.sets()) buffer.writeUtf(set, 32);
        buffer.writeByte(value.selectedSet());
        buffer.writeVarInt(value.cases().size());
        for (final WorkspaceState.CaseResult testCase : value.cases()) {
            ComponentSerialization.STREAM_CODEC.encode(buffer, testCase.label());
            // A case's expected and actual codes are single bytes, matching the two
            // readUnsignedByte calls in the decoder.
            buffer.writeByte(testCase.expected());
            buffer.writeByte(testCase.actual());
        }
        for (final int count : value.auditCounts()) buffer.writeVarInt(count);
        buffer.writeVarInt(value.scanned());
        buffer.writeVarInt(value.sourceSlots());
        buffer.writeBoolean(value.running());
        buffer.writeBoolean(value.aborted());
        // Masks are VarInts rather than bytes, so they may use the full int range.
        for (final int mask : value.masks()) buffer.writeVarInt(mask);
        ComponentSerialization.STREAM_CODEC.encode(buffer, value.notice());
    }

    /** Reads a report with its bounded list of trace rows. */
    private static InspectionReport readReport(final RegistryFriendlyByteBuf buffer) {
        // The verdict is one byte and the row count is read before any row is decoded.
        final int verdict = buffer.readUnsignedByte(), size = buffer.readVarInt();
        // The count is checked against FilterExplanation.MAX_ROWS before the list is sized, so an
        // oversized count cannot force a large allocation.
        if (size < 0 || size > FilterExplanation.MAX_ROWS) throw new IllegalArgumentException("Too many trace rows");
        final List<InspectionReport.Row> rows = new ArrayList<>(size);
        for (int index = 0; index < size; index++) {
            rows.add(new InspectionReport.Row(buffer.readUnsignedByte(), buffer.readUnsignedByte(),
                    ComponentSerialization.STREAM_CODEC.decode(buffer)));
        }
        // Rows are copied into an unmodifiable list before being stored in the report.
        return new InspectionReport(verdict, List.copyOf(rows));
    }

    /** Writes a report as its verdict followed by a compact row list. */
    private static void writeReport(final RegistryFriendlyByteBuf buffer, final InspectionReport value) {
        // The verdict, depth and kind are each written as one byte, so only their low 8 bits reach
        // the client.
        buffer.writeByte(value.verdict());
        // The row count is written unbounded here; a report with more than MAX_ROWS rows fails on
        // the reading side.
        buffer.writeVarInt(value.rows().size());
        for (final InspectionReport.Row row : value.rows()) {
            buffer.writeByte(row.depth());
            buffer.writeByte(row.kind());
            ComponentSerialization.STREAM_CODEC.encode(buffer, row.label());
        }
    }
}
