// Stand-in for Bukkit's Location.
package org.bukkit;

public record Location(World getWorld, double getX, double getY, double getZ, float getYaw, float getPitch) {

    public int getBlockX() {
        return (int) Math.floor(getX);
    }

    public int getBlockY() {
        return (int) Math.floor(getY);
    }

    public int getBlockZ() {
        return (int) Math.floor(getZ);
    }

    @Override
    public String toString() {
        // Bukkit also prints yaw, pitch and field labels.
        return getWorld.getName() + " " + getX + " " + getY + " " + getZ;
    }
}
