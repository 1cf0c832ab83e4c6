// Stand-in for the Bukkit API's Command: only passed to onCommand.
package org.bukkit.command;

public class Command {
}
