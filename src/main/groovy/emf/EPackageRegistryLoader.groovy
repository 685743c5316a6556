/*
 * Builds a ResourceSet that can read .ecore files and extension-less XMI, and fills its package
 * registry with each package from the global EPackage registry that resolves. Along the way it
 * records two lookups, namespace prefix to registry key and package name to namespace prefix.
 */
package emf

import org.eclipse.emf.ecore.EPackage
import org.eclipse.emf.ecore.EcorePackage
import org.eclipse.emf.ecore.resource.Resource
import org.eclipse.emf.ecore.resource.ResourceSet
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl
import org.eclipse.emf.ecore.xmi.impl.EcoreResourceFactoryImpl
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl

class EPackageRegistryLoader {

	public ResourceSet resourceSet
	protected Map<String, String> nsPrefixToUri = new HashMap<String, String>()
	protected Map<String, String> nameToNsPrefix = new HashMap<String, String>()

	EPackageRegistryLoader()  {
		resourceSet = new ResourceSetImpl()

		// register ecore file extension
		resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put("ecore",
		new EcoreResourceFactoryImpl())
		// make sure Ecore package is registered for serialization
		EcorePackage.eINSTANCE.eClass()

		// register extension-less factory for xmi
		resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put(
			Resource.Factory.Registry.DEFAULT_EXTENSION, new XMIResourceFactoryImpl())
		// copy the namespace URIs of the globally registered packages
		ArrayList<String> list = new ArrayList<>()
		// Copying the keys first means the loop below does not iterate the live global registry
		// while looking packages up.
		for (String s : EPackage.Registry.INSTANCE.keySet()) {
			list.add(s)
		}
		
		// make sure that all packages from the global package registry are properly loaded
		for (String s: list) {
			
			try {
				// A lookup can resolve a lazily registered descriptor; a null result or an
				// exception skips that key.
				EPackage ep = EPackage.Registry.INSTANCE.getEPackage(s)
				if (ep == null) continue

				// Duplicate prefixes or names overwrite earlier entries, so the last key visited
				// wins.
				nsPrefixToUri.put(ep.getNsPrefix(), s)
				nameToNsPrefix.put(ep.getName(), ep.getNsPrefix())
				// This is keyed by the package's own nsURI, which need not equal the registry key
				// s.
				resourceSet.getPackageRegistry().put(ep.getNsURI(), ep)
			} catch (Exception e) {
				e.printStackTrace()
			}
		}
	}
}
