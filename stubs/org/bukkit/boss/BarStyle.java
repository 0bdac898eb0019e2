// Stand-in for Bukkit's BarStyle.
package org.bukkit.boss;

public enum BarStyle {
    SOLID
}
