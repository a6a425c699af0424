/*
 * Turns wall signs into hidden redstone switches. A player writes a sign whose second line is the
 * SecretSwitch marker. Right-clicking a block beside that sign then toggles or pulses the redstone
 * wire and torches next to the sign. onSignChange rewrites valid signs into the exact formatted
 * lines that onBlockRedstoneChange and onPlayerInteract later compare against. Lever signs flip
 * power at once; button signs power once and call togglePower to schedule the reverse. onEnable
 * must run first, since it registers the handlers and builds the xPermissions helper they use.
 */
package cydaren;

import com.gmail.cydaren.secretswitch.xPermission;

import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class SecretSwitch extends JavaPlugin implements Listener {
    /**
     * Holds null until onEnable assigns it; it answers both the create-permission check and the
     * group-membership check.
     */
    public xPermission xPermissions;
    @Override
    public void onEnable() {
        getServer().getPluginManager().registerEvents(this, this);
        xPermissions = new xPermission(this);
    }
    @EventHandler
    public void onBlockRedstoneChange(BlockRedstoneEvent event) {
        Block block = event.getBlock();
        // Checks all six neighbours of the block whose current is changing.
        BlockFace[] toCheck = {BlockFace.NORTH,BlockFace.WEST,BlockFace.SOUTH,BlockFace.EAST,BlockFace.UP,BlockFace.DOWN};
        for (BlockFace direction : toCheck) {
	    if (block.getRelative(direction).getType()==Material.WALL_SIGN) {
                Sign sign = (Sign) block.getRelative(direction).getState();
                // A match holds the current at its old value, so ordinary redstone cannot change
                // power beside an active sign. Signs whose mode line still holds the
                // "BUTTON|LEVER" placeholder contain "|" and are ignored.
                if (sign.getLine(1).equals("[SecretSwitch]") && !sign.getLine(2).contains("|")) {
                    event.setNewCurrent(event.getOldCurrent());
                }
            }
        }
    }
    @EventHandler
    public void onSignChange(SignChangeEvent event) {
        Player player = event.getPlayer();
        // The marker matches case-insensitively here, but it is written back in one exact form
        // below, because the other handlers use exact equals.
        if (event.getLine(1).toLowerCase().equals("[secretswitch]")) {
            if (xPermissions.HasPermissions(player, "SecretSwitch.create")) {
                if (event.getBlock().getType()==Material.WALL_SIGN) {
                    // Clears the first line and normalises the marker line before the mode line is
                    // examined.
                    event.setLine(0, "");
                    event.setLine(1, "[SecretSwitch]");
                    if (event.getLine(2).toLowerCase().equals("button") || event.getLine(2).toLowerCase().equals("lever")) {
                        event.setLine(2,ChatColor.DARK_RED + event.getLine(2).toUpperCase());
                        // The group line is wrapped in dark blue brackets, and a blank line
                        // becomes ALL. For example, "admins" becomes "[ADMINS]" and an empty line
                        // becomes "[ALL]". onPlayerInteract strips this wrapping again.
                        event.setLine(3,ChatColor.DARK_BLUE + "[" + ((event.getLine(3).length()<=0)?"ALL":(event.getLine(3).toUpperCase())) + "]");
                        player.sendMessage(ChatColor.RED + "You have created a SecretSwitch sign!");
                    } else {
                        // The "|" in this placeholder keeps the sign inactive in both other
                        // handlers until it is rewritten with a valid mode.
                        event.setLine(2,ChatColor.DARK_RED + "BUTTON|LEVER");
                        event.setLine(3,"");
                        player.sendMessage(ChatColor.RED + "You are missing something on your SecretSwitch sign.");
                    }
                } else {
                    // Cancelling rejects the text change, and the player is told why.
                    event.setCancelled(true);
                    player.sendMessage(ChatColor.RED + "You can only place a SecretSwitch sign on a wall.");
                }
            } else {
                event.setCancelled(true);
                player.sendMessage(ChatColor.RED + "You don't have permission to place a SecretSwitch sign.");
            }
        }
    }
    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        Action action = event.getAction();
        if (action==Action.RIGHT_CLICK_BLOCK) {
            BlockFace[] horizontals = {BlockFace.NORTH,BlockFace.WEST,BlockFace.SOUTH,BlockFace.EAST};
            BlockFace[] directions = {BlockFace.NORTH,BlockFace.WEST,BlockFace.SOUTH,BlockFace.EAST,BlockFace.UP,BlockFace.DOWN};
            Player player = event.getPlayer();
            Block block = event.getClickedBlock();
            // Only the four horizontal neighbours of the clicked block are searched for a sign.
            for (BlockFace horizontal : horizontals) {
		if (block.getRelative(horizontal).getType()==Material.WALL_SIGN) {
                    Sign sign = (Sign) block.getRelative(horizontal).getState();
                    if (sign.getLine(1).equals("[SecretSwitch]") && !sign.getLine(2).contains("|")) {
                        // Recovers the bare group name. For example, dark blue "[ADMINS]" yields
                        // "ADMINS", and "[ALL]" yields "ALL", which lets any player use the
                        // switch.
                        String lineFour = sign.getLine(3).replace(ChatColor.DARK_BLUE + "[","").replace("]","").toUpperCase(); /* Strip formatting */
                        if (lineFour.equals("ALL") || this.xPermissions.HasGroup(player, lineFour)) {
                            // getAttachedWallSign scans in the order N, E, S, W, while this loop
                            // uses N, W, S, E. Work proceeds only when the first sign that method
                            // finds is the one matched here.
                            if (getAttachedWallSign(block).equals(sign)) {
                                for (BlockFace direction : directions) {
                                    // Lever mode flips every adjacent wire and torch on each
                                    // click; the mode line contains "LEVER" only for lever signs.
                                    if (sign.getLine(2).contains("LEVER")) {
                                        if (sign.getBlock().getRelative(direction).getType()==Material.REDSTONE_WIRE) {
                                            // Wire at data 13 drops to 0; wire at any other value
                                            // is set to 13.
                                            if (sign.getBlock().getRelative(direction).getData()==13) {
                                                sign.getBlock().getRelative(direction).setData((byte)0);
                                            } else {
                                                sign.getBlock().getRelative(direction).setData((byte)13);
                                            }
                                        }
                                        if (sign.getBlock().getRelative(direction).getType()==Material.REDSTONE_TORCH_ON || sign.getBlock().getRelative(direction).getType()==Material.REDSTONE_TORCH_OFF) {
                                            if (sign.getBlock().getRelative(direction).getType()==Material.REDSTONE_TORCH_ON) {
                                                sign.getBlock().getRelative(direction).setType(Material.REDSTONE_TORCH_OFF);
                                            } else {
                                                sign.getBlock().getRelative(direction).setType(Material.REDSTONE_TORCH_ON);
                                            }
                                        }
                                    } else {
                                        // Button mode only switches power on. Wire below 13 is
                                        // raised to 13 and lit torches are turned off, and each
                                        // change is handed to togglePower to be undone 40 ticks
                                        // later. Wire already at 13 is left alone, and no revert
                                        // is scheduled for it.
                                        if (sign.getBlock().getRelative(direction).getType()==Material.REDSTONE_WIRE) {
                                            if (sign.getBlock().getRelative(direction).getData()!=13) {
                                                sign.getBlock().getRelative(direction).setData((byte)13);
                                                togglePower(sign.getBlock().getRelative(direction),40);
                                            }
                                        }
                                        if (sign.getBlock().getRelative(direction).getType()==Material.REDSTONE_TORCH_ON) {
                                            sign.getBlock().getRelative(direction).setType(Material.REDSTONE_TORCH_OFF);
                                            togglePower(sign.getBlock().getRelative(direction),40);
                                        }
                                    }
                                }
                                // Every player in the world gets the click effect, placed at the
                                // clicking player's location.
                                for (Player recipient : player.getWorld().getPlayers()) {
                                    recipient.playEffect(player.getLocation(), Effect.CLICK2, 1);
                                }
                                // Cancelling stops the clicked block's normal right-click
                                // behaviour once the switch has acted.
                                event.setCancelled(true);
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Returns the state of the first wall sign found among the four horizontal neighbours, checked
     * in the order N, E, S, W, or null when there is none.
     */
    public static Sign getAttachedWallSign(Block block) {
        Block[] adj = {block.getRelative(BlockFace.NORTH),block.getRelative(BlockFace.EAST),block.getRelative(BlockFace.SOUTH),block.getRelative(BlockFace.WEST)};
        for (int i=0;i<adj.length;i++) {
            if(adj[i].getType()==Material.WALL_SIGN) {
                return (Sign)(adj[i].getState());
            }
        }
        return null;
    }
    /**
     * The task runs on the server's main thread after the given number of ticks. It acts on
     * whatever the block is at that moment, not on what it was when scheduled.
     */
    public void togglePower(final Block target, long ticks) {
        getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    // Wire is reset to 0 and an unlit torch is relit, which undoes the button
                    // press. Any other block type is left unchanged, but every player still gets
                    // the click effect at the target.
                    if (target.getType()==Material.REDSTONE_WIRE) {
                        target.setData((byte)0);
                    }
                    if (target.getType()==Material.REDSTONE_TORCH_OFF) {
                        target.setType(Material.REDSTONE_TORCH_ON);
                    }
                    for (Player recipient : target.getWorld().getPlayers()) {
                        recipient.playEffect(target.getLocation(), Effect.CLICK2, 1);
                    }
                }
            }
        }, ticks);
    }
}
