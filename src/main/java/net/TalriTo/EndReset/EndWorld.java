/*
 * Holds one End world's settings and dragon state, and serves as its own scheduled respawn task.
 * The constructor reads per-world config keys with defaults and restores a persisted dragon death,
 * respawning at once if its time has passed and otherwise scheduling run. A world with no dragon
 * entity is treated as freshly dead. EndHooks reports events through dragonDeath, destroyedCrystal
 * and portalCreated, and run calls respawn to bring back the dragon and any crystals. save
 * restores crystals and writes everything to the config, so across a restart only the dragon death
 * carries over.
 */
package net.TalriTo.EndReset;

import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public class EndWorld implements Runnable {
	
	private World world;
	private EndReset plugin ;
	/**
	 * In seconds; multiplied by 20 for scheduler ticks and by 1000 for milliseconds.
	 */
	private long respawnTime;
	private boolean ReturnPortal;

	private boolean UnallowLeave;
	private boolean deadLockout;
	private String leaveFailed;
	private String deadcurrentlymessage;
	
	Location dragondeathspot;
	/**
	 * The absolute respawn moment in System.currentTimeMillis milliseconds, persisted so a restart
	 * can resume the countdown.
	 */
	long dragonrespawntime;
	boolean dragonDead;
	
	/**
	 * Locations of crystals exploded since the last respawn or save; duplicates are not filtered.
	 */
	ArrayList<Location> destroyedCrystals;
	
	public EndWorld(World world, EndReset plugin) {
		this.world = world;
		this.plugin = plugin;
		this.destroyedCrystals = new ArrayList<Location>();
		
		if(plugin.getConfig().contains(world.getName()+".Respawn-Time"))  
        {
			respawnTime = plugin.getConfig().getLong(world.getName()+".Respawn-Time");
        }else{
        	respawnTime = 240; // 240 seconds
        }
		if(plugin.getConfig().contains(world.getName()+".Unallow-Leave"))  
        {
			UnallowLeave = plugin.getConfig().getBoolean(world.getName()+".Unallow-Leave");
        }else{
        	UnallowLeave = true;
        }
		if(plugin.getConfig().contains(world.getName()+".Leave-End-Fail-Message"))  
        {
			leaveFailed = plugin.getConfig().getString(world.getName()+".Leave-End-Fail-Message");
        }else{
        	leaveFailed = "You must kill the Ender Dragon!";
        }
		if(plugin.getConfig().contains(world.getName()+".Currently-Dead-Lockout"))
		{
			deadLockout = plugin.getConfig().getBoolean(world.getName()+".Currently-Dead-Lockout");
		}else{
			deadLockout = true;
		}
		if(plugin.getConfig().contains(world.getName()+".Currently-Dead-Message"))
		{
			deadcurrentlymessage = plugin.getConfig().getString(world.getName()+".Currently-Dead-Message");
		}else{
			deadcurrentlymessage = "The Ender Dragon is currently dead.";
		}
		if(plugin.getConfig().contains(world.getName()+".SYSTEM.Return-Portal"))  
        {
			ReturnPortal = plugin.getConfig().getBoolean(world.getName()+".SYSTEM.Return-Portal");
        }else{
        	ReturnPortal = false;
        }
		if(plugin.getConfig().contains(world.getName()+".SYSTEM.Dead"))  
        {
			dragonDead = plugin.getConfig().getBoolean(world.getName()+".SYSTEM.Dead");
			if(dragonDead)
			{
				if(plugin.getConfig().contains(world.getName()+".SYSTEM.Death-Location"))
				{
					// Expects the "x,y,z" string that save writes.
					String[] coords = plugin.getConfig().getString(world.getName()+".SYSTEM.Death-Location").split(",", 3);
					dragondeathspot = new Location(world, Double.parseDouble(coords[0]), Double.parseDouble(coords[1]),Double.parseDouble(coords[2]));
				}else{
					dragonDead = false;
				}
				if(plugin.getConfig().contains(world.getName()+".SYSTEM.Respawn-Time"))
				{
					dragonrespawntime = plugin.getConfig().getLong(world.getName()+".SYSTEM.Respawn-Time");
				}else{
					dragonDead = false;
				}
				// If Respawn-Time was missing, dragonrespawntime is still 0, so respawn runs at
				// once but only restores crystals, since dragonDead was cleared.
				if(dragonrespawntime <= System.currentTimeMillis())
				{
					respawn();
				}else{
					// Remaining milliseconds become whole seconds and then ticks: 90500 ms left
					// gives 90 s and 1800 ticks, so the integer division can fire the task up to a
					// second early.
					plugin.getServer().getScheduler().runTaskLater(plugin, this, ((dragonrespawntime-System.currentTimeMillis())/1000)*20);
				}
			}
        }else{
        	dragonDead = false;
        }
		if(!dragonDead)
		{
			boolean found = false;
			for(Entity ent : this.world.getEntities())
			{
				if(ent.getType() == EntityType.ENDER_DRAGON)
				{
					dragonDead = false;
					found = true;
					break;
				}
			}
			// With no dragon entity present, the dragon counts as dead and respawns after the full
			// delay, 10 blocks above the highest block at x 0, z 0; the default 240 s gives 4800
			// ticks.
			if(!found)
			{
				dragonDead = true;
				plugin.getServer().getScheduler().runTaskLater(plugin, this, respawnTime*20);
				dragondeathspot = new Location(this.world, 0,this.world.getHighestBlockAt(0, 0).getY() + 10,0);
				dragonrespawntime = System.currentTimeMillis() + (respawnTime * 1000);
			} 
		}
	}
	
	//Restores destroyed ender crystals, then writes this world's settings and state to the config.
	public void save()
	{
		// Crystals are put back here instead of being saved, because the list is never written to
		// the config.
		if(destroyedCrystals.size() > 0)
		{
			for(Location loc : destroyedCrystals)
			{
				loc.clone().add(0, .5, 0).getBlock().setType(Material.BEDROCK);
				world.spawnEntity(loc, EntityType.ENDER_CRYSTAL);
			}
			destroyedCrystals.clear();
		}
		plugin.getConfig().set(world.getName()+".Respawn-Time" , respawnTime);
		plugin.getConfig().set(world.getName()+".Unallow-Leave" , UnallowLeave);
		plugin.getConfig().set(world.getName()+".Leave-End-Fail-Message" , leaveFailed);
		
		plugin.getConfig().set(world.getName()+".Currently-Dead-Message" , deadcurrentlymessage);
		plugin.getConfig().set(world.getName()+".Currently-Dead-Lockout" , deadLockout);
		
		plugin.getConfig().set(world.getName()+".SYSTEM.Return-Portal" , ReturnPortal);
		if(dragonDead)
		{
			plugin.getConfig().set(world.getName()+".SYSTEM.Dead" , dragonDead);
			plugin.getConfig().set(world.getName()+".SYSTEM.Death-Location" , dragondeathspot.getX()+","+dragondeathspot.getY()+","+dragondeathspot.getZ());
			plugin.getConfig().set(world.getName()+".SYSTEM.Respawn-Time" , dragonrespawntime);
		}else{
			// Setting these keys to null removes them, so the next load takes the alive path and
			// scans for a dragon.
			plugin.getConfig().set(world.getName()+".SYSTEM.Dead" , null);
			plugin.getConfig().set(world.getName()+".SYSTEM.Death-Location" , null);
			plugin.getConfig().set(world.getName()+".SYSTEM.Respawn-Time" , null);
		}
		plugin.saveConfig();
		
	}
	
	public World getWorld()
	{
		return world;
	}
	
	public long getRespawnTime()
	{
		return respawnTime;
	}

	public boolean returnPortalCreated(){
		return ReturnPortal;
	}
	public boolean canLeaveTheEnd()
	{
		return !UnallowLeave;
	}
	public String getLeaveEndFailedMessage()
	{
		return leaveFailed;
	}
	public String getCurrentlyDeadMessage()
	{
		return deadcurrentlymessage;
	}
	public boolean lockoutWhenDead()
	{
		return deadLockout;
	}
	public boolean isDragonDead()
	{
		return dragonDead;
	}
	public Location getDragonDeathLocation()
	{
		return dragondeathspot;
	}
	public long getDragonRespawnTime()
	{
		return dragonrespawntime;
	}
	
	public void dragonDeath(Location loc)
	{
		// This guard keeps a second death event from rescheduling the task or counting the kill
		// twice.
		if(dragonDead)
		{
			return;
		}
		// The location is cloned so that later changes to the event's Location object cannot move
		// the stored spawn point.
		dragondeathspot = loc.clone();
		dragonDead = true;
		dragonrespawntime = System.currentTimeMillis() + (respawnTime * 1000);
		plugin.getServer().getScheduler().runTaskLater(plugin, this, respawnTime*20);
		plugin.Killed_Dragons++;
	}
	
	public void destroyedCrystal(Location loc)
	{
		destroyedCrystals.add(loc.clone());
		plugin.Killed_Crystals++;
	}
	
	public void portalCreated()
	{
		ReturnPortal = true;
		plugin.EndPortals_Created++;
	}

	/**
	 * Every scheduled run lands here; a run after the dragon is already back finds dragonDead
	 * false and only restores crystals.
	 */
	public void respawn()
	{
		if(dragonDead)
		{
			dragonDead = false;
			world.spawnEntity(dragondeathspot, EntityType.ENDER_DRAGON);
			plugin.Dragons_Respawned++;
		}
		if(destroyedCrystals.size()>0)
		{
			for(Location loc : destroyedCrystals)
			{
				// The block containing the point half a block above the stored location becomes
				// bedrock before the crystal spawns at that location.
				loc.clone().add(0, .5, 0).getBlock().setType(Material.BEDROCK);
				world.spawnEntity(loc, EntityType.ENDER_CRYSTAL);
				plugin.Crystals_Respawned++;
			}
			destroyedCrystals.clear();
		}
	}

	@Override
	public void run() {
		respawn();
	}
}
