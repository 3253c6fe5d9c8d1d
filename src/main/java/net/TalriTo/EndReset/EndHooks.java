/*
 * Forwards entity events in managed worlds to that world's EndWorld, fetching the plugin by its
 * registered name each time and ignoring worlds for which WorldManager.get returns null. Dragon
 * deaths and crystal explosions are recorded for a later respawn. A portal made by the dragon is
 * allowed once per world and cancelled after that. Explosions caused by a dragon are cancelled
 * outright.
 */
package net.TalriTo.EndReset;

import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityCreatePortalEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityExplodeEvent;

public class EndHooks implements Listener {
	
	//Checks if damage to the "Ender Dragon" was lethal
	@EventHandler(priority = EventPriority.LOWEST)
	public void onDragonDeath(EntityDeathEvent e)
	{
		if(e.getEntity() != null)
		{
			if(e.getEntityType() == EntityType.ENDER_DRAGON)
			{
				EndReset er = (EndReset)e.getEntity().getServer().getPluginManager().getPlugin("EndReset");
				EndWorld world = er.getWorldManager().get(e.getEntity().getWorld());
				if(world != null)
				{
					world.dragonDeath(e.getEntity().getLocation());
				}
			}
		}
	}
	
	//Checks if damage to the "End crystal" was lethal
	@EventHandler(priority = EventPriority.LOWEST)
	public void onCrystalDestroyed(EntityExplodeEvent e)
	{
		if(e.isCancelled())
		{
			return;
		}
		if(e.getEntity() != null)
		{
			if(e.getEntityType() == EntityType.ENDER_CRYSTAL)
			{
				EndReset er = (EndReset)e.getEntity().getServer().getPluginManager().getPlugin("EndReset");
				EndWorld world = er.getWorldManager().get(e.getEntity().getWorld());
				if(world != null)
				{
					// The explosion's location is stored; respawn later turns the block half a
					// block above it into bedrock and spawns a crystal there.
					world.destroyedCrystal(e.getLocation());
				}
			}
		}
	}
	
	//Checks if a persistant ender portal was created in an EndWorld
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onEntityCreatePortal(EntityCreatePortalEvent e)
	{
		// Because this runs at HIGHEST and returns on an earlier cancellation, a portal is counted
		// only when it will actually be created.
		if(e.isCancelled())
		{
			return;
		}
		if(e.getEntity() != null)
		{
			if(e.getEntityType() == EntityType.ENDER_DRAGON)
			{
				EndReset er = (EndReset)e.getEntity().getServer().getPluginManager().getPlugin("EndReset");
				EndWorld world = er.getWorldManager().get(e.getEntity().getWorld());
				if(world != null)
				{
					if(world.returnPortalCreated())
					{
						//The return portal already exists, so this one is not created again.
						e.setCancelled(true);
					}else{
						world.portalCreated();
					}
				}
			}
		}
	}
	
	/**
	 * This handler and onCrystalDestroyed both take EntityExplodeEvent, and this one runs after it
	 * at NORMAL priority. Cancelling the whole event keeps the dragon from destroying any blocks.
	 */
	@EventHandler(priority = EventPriority.NORMAL)
	public void onDragonBlockBreak(EntityExplodeEvent e)
	{
		if(e.isCancelled())
		{
			return;
		}
		if(e.getEntity() == null)
		{
			return;
		}
		EndReset er = (EndReset)e.getEntity().getServer().getPluginManager().getPlugin("EndReset");
		EndWorld world = er.getWorldManager().get(e.getEntity().getWorld());
		if(world == null)
		{
			return;
		}
		if(e.getEntity().getType() == EntityType.ENDER_DRAGON)
		{
			e.setCancelled(true);
		}
	}

}
