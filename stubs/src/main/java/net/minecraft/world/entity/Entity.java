// Stand-in for Minecraft: an entity with type, level, position, rotation, UUID and riding.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSource;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Team;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityMountEvent;

import org.jetbrains.annotations.Nullable;

public abstract class Entity implements CommandSource {
    private final EntityType<?> type;
    private Level level;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private UUID uuid = UUID.randomUUID();
    @Nullable private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private boolean removed;
    private float maxUpStep;
    @Nullable private Component customName;
    @Nullable private Team team;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public Level m_9236_() {
        return level;
    }

    /** Host: moves the entity to another level, taking it out of the old level's entity list. */
    public void setLevel(Level level) {
        if (this.level == level) return;
        if (this.level != null && this.level.getAllEntities().contains(this)) {
            this.level.removeEntity(this);
            if (level != null) level.m_7967_(this);
        }
        this.level = level;
    }

    public UUID m_20148_() {
        return uuid;
    }

    /** Host: fixes the UUID. */
    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    // ---- position and rotation

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    public BlockPos m_20183_() {
        return BlockPos.m_274561_(x, y, z);
    }

    /** Eye height above the feet; 0 for a plain entity. */
    public float getEyeHeight() {
        return 0.0f;
    }

    /** getEyePosition */
    public Vec3 m_146892_() {
        return new Vec3(x, y + getEyeHeight(), z);
    }

    /** getLookAngle: unit vector from yaw and pitch (degrees). */
    public Vec3 m_20154_() {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        double cosPitch = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * cosPitch, -Math.sin(pitch), Math.cos(yaw) * cosPitch);
    }

    public double m_20275_(double x, double y, double z) {
        double dx = this.x - x;
        double dy = this.y - y;
        double dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public float m_146908_() {
        return yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public void m_20256_(Vec3 motion) {
    }

    public void m_274367_(float maxUpStep) {
        this.maxUpStep = maxUpStep;
    }

    public float maxUpStep() {
        return maxUpStep;
    }

    // ---- riding

    @Nullable
    public Entity m_20202_() {
        return vehicle;
    }

    @Nullable
    public Entity m_146895_() {
        return passengers.isEmpty() ? null : passengers.get(0);
    }

    /**
     * startRiding: Forge posts EntityMountEvent (mounting) and a cancel stops it; on the server a
     * player goes first among the passengers unless a player is there already.
     */
    public boolean m_20329_(Entity vehicle) {
        if (vehicle == this.vehicle) return false;
        for (Entity entity = vehicle; entity.vehicle != null; entity = entity.vehicle) {
            if (entity.vehicle == this) return false;
        }
        if (MinecraftForge.EVENT_BUS.post(new EntityMountEvent(this, vehicle, level, true))) return false;
        m_8127_();
        this.vehicle = vehicle;
        boolean first = !level.m_5776_() && this instanceof Player && !(vehicle.m_146895_() instanceof Player);
        vehicle.passengers.add(first ? 0 : vehicle.passengers.size(), this);
        return true;
    }

    /** stopRiding: Forge posts EntityMountEvent (dismounting) and a cancel keeps the entity riding. */
    public void m_8127_() {
        if (vehicle == null) return;
        if (MinecraftForge.EVENT_BUS.post(new EntityMountEvent(this, vehicle, level, false))) return;
        vehicle.passengers.remove(this);
        vehicle = null;
    }

    // ---- life

    public boolean m_6084_() {
        return !removed;
    }

    public boolean isRemoved() {
        return removed;
    }

    /** discard: removes the entity from its level (its riders get off). */
    public void m_146870_() {
        removed = true;
        m_8127_();
        for (Entity p : new ArrayList<>(passengers)) {
            p.m_8127_();
        }
        if (level != null) level.removeEntity(this);
    }

    /** hurt: a plain entity takes no damage. */
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    // ---- names, team, messages

    public Component m_7755_() {
        return customName != null ? customName : Component.m_237113_(type == null ? "entity" : type.m_20675_());
    }

    @Nullable
    public Team m_5647_() {
        return team;
    }

    /** Host: sets the scoreboard team. */
    public void setTeam(@Nullable Team team) {
        this.team = team;
    }

    /** sendSystemMessage: a plain entity ignores messages. */
    @Override
    public void m_213846_(Component message) {
    }

    // ---- NBT

    /** readAdditionalSaveData */
    protected void m_7378_(CompoundTag tag) {
    }

    /** addAdditionalSaveData */
    protected void m_7380_(CompoundTag tag) {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + m_7755_().getString() + "', x=" + x + ", y=" + y + ", z=" + z + "]";
    }
}
