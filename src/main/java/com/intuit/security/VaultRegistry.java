package com.intuit.security;

import java.util.ArrayList;

/*
 * Registry of all opened vaults.
 */

public final class VaultRegistry {
	private static ArrayList<SecureVault> vaults = new ArrayList<SecureVault>();
	
	public static SecureVault addVault(String vaultName, String pad, String secondFactorFileName) throws VaultException
	{
		// Opening a name that is already registered first locks and drops the old instance.
		removeVault(vaultName);		// drop any already-open vault of this name

		// If the constructor throws, the list is unchanged, but any earlier vault of this name has
		// already been locked and removed.
		SecureVault vault = new SecureVault (vaultName, pad, secondFactorFileName);
        synchronized (vaults)
        {
            removeVault(vaultName);	// drop a vault of this name registered in the meantime
            vaults.add(vault);  // first add the vault
        }
		return vault;          	// return the vault object if creation succeeded
	}
	
	public static boolean removeVault(String vaultName)
	{
		if (vaultName == null) {
			return false;
		}
		
		synchronized (vaults) {
		for (int i=0; i<vaults.size(); i++)
		{
			SecureVault vault = vaults.get(i);	// iterate to find the vault to remove
			if (vault != null) {
				String vName = vault.attributes==null?null:vault.attributes.name;
				if (vName.equals(vaultName))
				{
					// Locked before it leaves the registry, so no unlocked vault is left
					// unreachable.
					vault.lock();	// once we locate the vault, lock it
                    synchronized (vaults) {
                        vaults.remove(i);   // finally remove the vault
                    }
					return true;
				}
			}
		}
		}
		return false;
	}
	
	public static void clearVaults() {
		synchronized (vaults) {
		for (int i=0; i<vaults.size(); i++) {
			SecureVault vault = vaults.get(i);	// iterate over the vaults to remove
			if (vault != null) {
				vault.lock();	// lock the vault before removing it
                synchronized (vaults) {
                    vaults.remove(i);   // finally remove the vault
                }
                // remove shifts later entries left; without this step every second vault would be
                // skipped.
                i--;    // the next vault has moved into this index
			}
		}
		}
	}
	
	public static boolean destroyVault(String vaultName)
	{
		if (vaultName == null) {
			return false;
		}
		
		// The database rows go first. If that fails, the open vault stays registered; if the vault
		// is not open, the result is false even though its data is gone.
		boolean success = VaultDatabase.deleteVault(vaultName);	// first delete from the sqlite database
		if (!success) { return false; }
		
		return removeVault(vaultName);	// finally remove the vault if it is found in the list
	}
}
