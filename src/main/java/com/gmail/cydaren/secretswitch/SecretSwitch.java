/*
 * Turns wall signs marked "[SecretSwitch]" into hidden buttons and levers: a right-click on the
 * block a valid sign hangs on switches the redstone wire and torches around the sign. OnSignChange
 * checks and rewrites new signs, and OnPlayerInteract does the switching. OnBlockRedstoneChange
 * holds the old current on any block beside a valid sign. Button presses go through TogglePower,
 * which schedules a reset after BUTTON_DELAY and keeps the target and sign keys from Serialize in
 * Signs until the reset runs. onEnable must run first, since it builds the configuration, the
 * permission checker and the Signs list that the handlers use.
 */
package com.gmail.cydaren.secretswitch;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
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
	private xConfiguration configuration;
	private xPermission permission;
	/**
	 * Holds the Serialize keys of targets waiting to reset, and their sign's key once for each of
	 * them. While a sign's key is present, that sign makes no click.
	 */
	private List<String> Signs;
	/**
	 * Ticks that TogglePower waits before a button's wire or torch is reset; it is passed as the
	 * scheduler delay, so the default 40 is two seconds at the usual 20 ticks per second.
	 */
	private int BUTTON_DELAY = 40;
	/**
	 * When true, lever switches play no click.
	 */
	private boolean LEVER_SILENT = false;
	/**
	 * When true, button presses and their resets play no click.
	 */
	private boolean BUTTON_SILENT = false;
	
	@Override
	public void onEnable()
	{
		this.configuration = new xConfiguration(this, "Configuration");
		this.permission = new xPermission(this);
		this.Signs = new ArrayList<String>();
		
		// A missing key is written back with the field default, and each SetConfiguration saves
		// the file unless it could not be parsed. Stored numbers load as Double; GetValue turns
		// 40.0 into 40.
		if (!this.configuration.HasConfiguration("BUTTON_DELAY")) {
			this.configuration.SetConfiguration("BUTTON_DELAY", this.BUTTON_DELAY);
		} else {
			this.BUTTON_DELAY = this.configuration.GetConfiguration("BUTTON_DELAY").GetValue(Integer.class);
		}
		
		if (!this.configuration.HasConfiguration("BUTTON_SILENT")) {
			this.configuration.SetConfiguration("BUTTON_SILENT", this.BUTTON_SILENT);
		} else {
			this.BUTTON_SILENT = this.configuration.GetConfiguration("BUTTON_SILENT").GetValue(Boolean.class);
		}
		if (!this.configuration.HasConfiguration("LEVER_SILENT")) {
			this.configuration.SetConfiguration("LEVER_SILENT", this.LEVER_SILENT);
		} else {
			this.LEVER_SILENT = this.configuration.GetConfiguration("LEVER_SILENT").GetValue(Boolean.class);
		}
		
		// Handlers are registered only after the three settings are loaded, so no event runs with
		// the field defaults in place of stored values.
		this.getServer().getPluginManager().registerEvents(this, this);
	}
	
	@EventHandler
	public void OnBlockRedstoneChange(BlockRedstoneEvent event) {
		// All six faces are checked, matching the six faces that OnPlayerInteract switches around
		// a sign.
		BlockFace[] Directions = new BlockFace[]{
			BlockFace.NORTH,
			BlockFace.WEST,
			BlockFace.SOUTH,
			BlockFace.EAST,
			BlockFace.UP,
			BlockFace.DOWN,
		};
		Block Block = event.getBlock();
		// Keep the current unchanged next to a valid switch sign
		for (BlockFace Direction : Directions) {
			if (Block.getRelative(Direction).getType() == Material.WALL_SIGN) {
				Sign Sign = (Sign) Block.getRelative(Direction).getState();
				// OnSignChange always writes exactly "[SecretSwitch]" on this line, so a
				// case-sensitive match is enough here.
				if (Sign.getLine(1).equals("[SecretSwitch]")) {
					// A "|" marks a sign that OnSignChange rejected with "BUTTON|LEVER", so such
					// signs leave the current alone.
					if (!Sign.getLine(2).contains("|")) {
						event.setNewCurrent(event.getOldCurrent());
					}
				}
			}
		}
	}
	
	@EventHandler
	public void OnSignChange(SignChangeEvent event) {
		Player player = event.getPlayer();
		// The match is case-insensitive here; the line is then rewritten in the exact case that
		// the other two handlers compare against.
		if (event.getLine(1).toLowerCase().equals("[secretswitch]")) {
			if (this.permission.HasPermissions(player, "SecretSwitch.create")) {
				if (event.getBlock().getType() == Material.WALL_SIGN) {
					// The first line is blanked, so the sign shows only the marker, the type and
					// the node.
					event.setLine(0, "");
					event.setLine(1, "[SecretSwitch]");
					if (event.getLine(2).toLowerCase().equals("button") || event.getLine(2).toLowerCase().equals("lever")) {
						event.setLine(2, ChatColor.DARK_RED.toString() + event.getLine(2).toUpperCase());
						// Example: a third line "lever" and a fourth line "door" become a dark red
						// "LEVER" and a dark blue "[DOOR]"; an empty fourth line gives "[ALL]",
						// which lets anyone use the sign.
						event.setLine(3, ChatColor.DARK_BLUE.toString() + "[" + (event.getLine(3).length() < 1 ? "ALL" : event.getLine(3).toUpperCase()) + "]");
						player.sendMessage(ChatColor.GOLD.toString() + "[SecretSwitch] " + ChatColor.RED.toString() + "You have created a sign!");
						return;
					}
					else
					{
						// The "|" in this placeholder makes both other handlers ignore the sign.
						event.setLine(2, ChatColor.DARK_RED.toString() + "BUTTON|LEVER");
						event.setLine(3, "");
						player.sendMessage(ChatColor.GOLD.toString() + "[SecretSwitch] " + ChatColor.RED.toString() + "You are missing something on your sign.");
						return;
					}
				}
				else
				{
					player.sendMessage(ChatColor.GOLD.toString() + "[SecretSwitch] " + ChatColor.RED.toString() + "You can only place a sign on a wall.");
				}
			}
			else
			{
				player.sendMessage(ChatColor.GOLD.toString() + "[SecretSwitch] " + ChatColor.RED.toString() + "You don't have permission to place a sign.");
			}
			
			// Reached only when the permission is missing or the sign is not on a wall, because
			// the valid-type and invalid-type paths both return first.
			event.setCancelled(true);
		}
	}
	
	@EventHandler
	public void OnPlayerInteract(PlayerInteractEvent event) {
		Action action = event.getAction();
		if (action == Action.RIGHT_CLICK_BLOCK) {
			// Only the four side neighbours of the clicked block are searched, because a wall sign
			// hangs on a side face.
			BlockFace[] Horizontals = new BlockFace[]{
				BlockFace.NORTH,
				BlockFace.WEST,
				BlockFace.SOUTH,
				BlockFace.EAST,
			};
			BlockFace[] Directions = new BlockFace[]{
				BlockFace.NORTH,
				BlockFace.WEST,
				BlockFace.SOUTH,
				BlockFace.EAST,
				BlockFace.UP,
				BlockFace.DOWN,
			};
			Player player = event.getPlayer();
			Block PlayerBlock = event.getClickedBlock();
			for (BlockFace Horizontal : Horizontals)
			{
				if (PlayerBlock.getRelative(Horizontal).getType() == Material.WALL_SIGN) {
					Sign Sign = (Sign) PlayerBlock.getRelative(Horizontal).getState();
					if (Sign.getLine(1).equals("[SecretSwitch]")) {
						if (!Sign.getLine(2).contains("|")) {
							// Strips the colour code and brackets, so a dark blue "[DOOR]" becomes
							// "DOOR" and is checked as "SecretSwitch.use.DOOR".
							String Node = Sign.getLine(3).replace(ChatColor.DARK_BLUE + "[", "").replace("]", "").toUpperCase();
							if (Node.equals("ALL") || this.permission.HasPermissions(player, "SecretSwitch.use." + Node)) {
								// GetAttachedWallSign takes the first wall sign in north, east,
								// south, west order, so when several signs surround the block only
								// that one responds; it cannot return null here, because a wall
								// sign was just found beside the block.
								if (this.GetAttachedWallSign(PlayerBlock).equals(Sign)) {
									// true when a click sound should be played
									boolean AUDIBLE = this.Signs.contains(this.Serialize(Sign.getBlock())) ? false : Sign.getLine(2).contains("LEVER") ? !this.LEVER_SILENT : !this.BUTTON_SILENT;
									// Stays at 0.6 when switching on; any wire or torch that is
									// switched off lowers it to 0.
									float PITCH = 0.6f;
									for (BlockFace Direction : Directions)
									{
										// Lever: each neighbour flips both ways, wire between data
										// 0 and 13 and a torch between lit and unlit, and no reset
										// is scheduled.
										if (Sign.getLine(2).contains("LEVER")) {
											if (Sign.getBlock().getRelative(Direction).getType() == Material.REDSTONE_WIRE) {
												if (Sign.getBlock().getRelative(Direction).getData() == 13) {
													Sign.getBlock().getRelative(Direction).setData((byte) 0);
													PITCH = 0f;
												} else {
													Sign.getBlock().getRelative(Direction).setData((byte) 13);
												}
											}
											
											if ((Sign.getBlock().getRelative(Direction).getType() == Material.REDSTONE_TORCH_ON) || (Sign.getBlock().getRelative(Direction).getType() == Material.REDSTONE_TORCH_OFF)) {
												if (Sign.getBlock().getRelative(Direction).getType() == Material.REDSTONE_TORCH_ON) {
													Sign.getBlock().getRelative(Direction).setType(Material.REDSTONE_TORCH_OFF);
													PITCH = 0f;
												} else {
													Sign.getBlock().getRelative(Direction).setType(Material.REDSTONE_TORCH_ON);
												}
											}
										} else {
											// Button: only wire not already at data 13 and lit
											// torches are switched, and each one gets its own
											// reset through TogglePower.
											if (Sign.getBlock().getRelative(Direction).getType() == Material.REDSTONE_WIRE && Sign.getBlock().getRelative(Direction).getData() != 13) {
												Sign.getBlock().getRelative(Direction).setData((byte) 13);
												this.TogglePower(Sign, Sign.getBlock().getRelative(Direction), this.BUTTON_DELAY);
											}
											
											if (Sign.getBlock().getRelative(Direction).getType() == Material.REDSTONE_TORCH_ON) {
												Sign.getBlock().getRelative(Direction).setType(Material.REDSTONE_TORCH_OFF);
												this.TogglePower(Sign, Sign.getBlock().getRelative(Direction), this.BUTTON_DELAY);
											}
										}
									}
									// AUDIBLE was fixed before the loop, so a press on a sign
									// whose reset is still pending stays silent.
									if (AUDIBLE) {
										for (Player recipient : Sign.getWorld().getPlayers()) {
											// Every player in the sign's world is sent the click
											// at the sign's location.
											recipient.playSound(Sign.getLocation(), Sound.CLICK, 1, PITCH);
										}
									}
									event.setCancelled(true);
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Returns the first wall sign found on a side of the block, checked north, east, south, then
	 * west, or null if there is none.
	 */
	public static Sign GetAttachedWallSign(Block block) {
        Block[] Blocks = new Block[] {
        	block.getRelative(BlockFace.NORTH),
        	block.getRelative(BlockFace.EAST),
        	block.getRelative(BlockFace.SOUTH),
        	block.getRelative(BlockFace.WEST)
    	};
        for (int Index = 0; Index < Blocks.length; Index++) {
            if (Blocks[Index].getType() == Material.WALL_SIGN) {
                return (Sign) Blocks[Index].getState();
            }
        }
        return null;
    }
	
	/**
	 * At most one reset is pending per target. While its key is in Signs, further calls for it do
	 * nothing; each other target of the same sign gets its own reset.
	 */
	public void TogglePower(final Sign sign, final Block target, final long delay) {
        // Keys are compared as Serialize strings, so a different Block object for the same
        // position still matches.
        if (!this.Signs.contains(this.Serialize(target))) {
            this.Signs.add(this.Serialize(target));
            // Both keys are added before the task is scheduled; the task runs on the main server
            // thread after delay ticks, so OnPlayerInteract sees the keys until then.
            this.Signs.add(this.Serialize(sign.getBlock()));
            // Restore the power after the delay
            this.getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
                @Override
                public void run() {
                    // Sets wire back to data 0 and relights the torch. It then frees the target, and
                    // the sign once its last target is reset, and plays a low click unless
                    // BUTTON_SILENT is set.
                    if (target != null) {
                        // A target whose type changed in the meantime is left as it is, but its
                        // keys are still freed below.
                        if (target.getType() == Material.REDSTONE_WIRE) {
                            target.setData((byte)0);
                        }
                        
                        if (target.getType() == Material.REDSTONE_TORCH_OFF) {
                            target.setType(Material.REDSTONE_TORCH_ON);
                        }
                        
                        SecretSwitch.this.Signs.remove(SecretSwitch.this.Serialize(target));
                        SecretSwitch.this.Signs.remove(SecretSwitch.this.Serialize(sign.getBlock()));
                        if (!SecretSwitch.this.BUTTON_SILENT) {
	                        for (Player player : target.getWorld().getPlayers()) {
	                            // Pitch 0 gives the same low click as a lever being switched off.
	                            player.playSound(target.getLocation(), Sound.CLICK, 1, 0);
	                        }
                        }
                    }
                }
            }, delay);
        }
    }
	
	/**
	 * Builds a position key from the world's string form and the block's coordinates, such as
	 * "<world> [10, 64, -3]"; Signs uses these keys only to tell entries apart.
	 */
	public String Serialize(Block block) {
        return block.getWorld() + " [" + block.getX() + ", " + block.getY() + ", " + block.getZ() + "]";
    }
}
