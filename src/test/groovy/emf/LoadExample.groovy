/*
 * Loads a model and its instances as a caller does; prints each object.
 */
package emf

import org.eclipse.emf.common.util.URI
import org.eclipse.emf.ecore.EObject
import org.eclipse.emf.ecore.EPackage

class LoadExample {

	static def load(String file) {
		new EPackageRegistryLoader().resourceSet.getResource(URI.createFileURI(file), true).contents
	}

	static void print(EObject o) {
		println o.eClass().name + " " + o.eClass().EAllAttributes.collectEntries { [it.name, o.eGet(it)] }
		o.eContents().each { print(it) }
	}

	static void main(String[] args) {
		EPackage model = load(args[0])[0]
		EPackage.Registry.INSTANCE.put(model.nsURI, model)
		load(args[1]).each { print(it) }
	}
}
